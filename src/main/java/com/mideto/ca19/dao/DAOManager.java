package com.mideto.ca19.dao;

/**
 * Hands out one data access object per table, all backed by the same database.
 */
public interface DAOManager {

    // Instances DAO object for the 'teams' table

    TeamDAO getTeamDAO();

    // Instances DAO object for the 'matches' table

    MatchDAO getMatchDAO();

    // Instances DAO object for the 'match_forecast' table

    MatchForecastDAO getMatchForecastDAO();

    // Instances DAO object for the 'assignments' table

    AssignmentDAO getAssignmentDAO();

    // Instances DAO object for group table rows

    TableRowDAO getTableRowDAO();
}
