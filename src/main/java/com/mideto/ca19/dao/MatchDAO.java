/*
 * Narrows the generic DAO contract to MatchDynamoDB values keyed by Long.
 */
package com.mideto.ca19.dao;

import com.mideto.ca19.model.MatchDynamoDB;

public interface MatchDAO extends DAO<MatchDynamoDB, Long> {

}
