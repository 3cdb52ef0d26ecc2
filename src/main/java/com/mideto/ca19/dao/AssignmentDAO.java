/*
 * Binds the generic DAO contract to Assignment records with Integer keys.
 */
package com.mideto.ca19.dao;

import com.mideto.ca19.model.Assignment;

public interface AssignmentDAO extends DAO<Assignment, Integer> {

}
