/*
 * Ties the generic DAO contract to Team values keyed by Long.
 */
package com.mideto.ca19.dao;

import com.mideto.ca19.model.Team;

public interface TeamDAO extends DAO<Team, Long> {

}
