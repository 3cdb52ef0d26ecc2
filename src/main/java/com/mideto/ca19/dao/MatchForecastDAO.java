/*
 * Forecast DAO with Long keys, plus a lookup by user, forecasts, competition and match.
 */
package com.mideto.ca19.dao;

import com.mideto.ca19.model.MatchForecast;

public interface MatchForecastDAO extends DAO<MatchForecast, Long> {

    // Retrieve a specific object

    MatchForecast get(int user, int forecasts, int competition, int match) throws DAOException;

}
