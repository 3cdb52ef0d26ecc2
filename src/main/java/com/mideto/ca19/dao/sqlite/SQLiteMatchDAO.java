/*
 * Loads matches from SQLite and attaches each one's stored forecast. getAll runs a shared query
 * from Queries, turns each row into a MatchDynamoDB with convert, then asks the forecast DAO for
 * the forecast with that match number. Every match built by one instance carries the time zone ID
 * captured when the instance was created.
 */
package com.mideto.ca19.dao.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.MatchDAO;
import com.mideto.ca19.dao.MatchForecastDAO;
import com.mideto.ca19.database.Queries;
import com.mideto.ca19.model.MatchDynamoDB;

import android.database.SQLException;
import java.util.Date;
import java.util.TimeZone;

public class SQLiteMatchDAO implements MatchDAO {

    private SQLiteDatabase database;
    private MatchForecastDAO matchForecastDAO;
    /**
     * Read once from the JVM default at construction, so a later change to the default zone is not
     * seen by this instance.
     */
    String mTimeZone = TimeZone.getDefault().getID();

    public SQLiteMatchDAO(SQLiteDatabase database, MatchForecastDAO matchForecastDAO) {
        this.database = database;
        this.matchForecastDAO = matchForecastDAO;
    }

    @Override
    public void insert(MatchDynamoDB value) throws DAOException {

    }

    @Override
    public MatchDynamoDB get(Long key) throws DAOException {
        return null;
    }

    /**
     * Returns null when the query yields no rows; otherwise a 26-slot array filled from index 0 in
     * cursor order, with slots past the row count left null. An SQLException becomes a
     * DAOException, and a failure while closing the cursor also surfaces as one.
     */
    @Override
    public MatchDynamoDB[] getAll() throws DAOException {
        Cursor cursor = null;
        MatchDynamoDB[] list = null;
        String query = Queries.SQL_GET_MATCHES;
        try {
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                list = new MatchDynamoDB[26];
                for (int i = 0; i < cursor.getCount(); i++) {
                    list[i] = convert(cursor);
                    // convert must run first because the forecast lookup needs the match number n;
                    // user, forecasts and competition are fixed at 1, so one extra query runs per
                    // row.
                    list[i].setMatchForecast(matchForecastDAO.get(1,
                            1,
                            1,
                            list[i].getN()));
                    cursor.moveToNext();
                }
            }
        } catch (SQLException e) {
            throw new DAOException("SQL string is invalid", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    throw new DAOException("SQL string is invalid");
                }
            }
        }
        return list;
    }

    @Override
    public void update(MatchDynamoDB value) throws DAOException {

    }

    @Override
    public void delete(MatchDynamoDB value) throws DAOException {

    }

    /**
     * Maps one cursor row by column name, so column order in the query does not matter but every
     * named column must be present. The date column holds seconds, e.g. 1500000000 becomes
     * 1500000000000 milliseconds for Date.
     */
    private MatchDynamoDB convert(Cursor resultSet) throws SQLException {
        MatchDynamoDB data = new MatchDynamoDB();
        data.setHomeFlag(resultSet.getString(resultSet.getColumnIndex("home_flag")));
        data.setAwayFlag(resultSet.getString(resultSet.getColumnIndex("away_flag")));
        data.setHome(resultSet.getString(resultSet.getColumnIndex("home")));
        data.setAway(resultSet.getString(resultSet.getColumnIndex("away")));
        data.setHome_id(resultSet.getString(resultSet.getColumnIndex("home_id")));
        data.setAway_id(resultSet.getString(resultSet.getColumnIndex("away_id")));
        data.setHome_db_id(resultSet.getInt(resultSet.getColumnIndex("h_id")));
        data.setAway_db_id(resultSet.getInt(resultSet.getColumnIndex("a_id")));
        data.setFt_score(resultSet.getString(resultSet.getColumnIndex("ft_score")));
        data.setEt_score(resultSet.getString(resultSet.getColumnIndex("et_score")));
        data.setParty(resultSet.getString(resultSet.getColumnIndex("party")));
        data.setN(resultSet.getInt(resultSet.getColumnIndex("n")));

        data.setStage(resultSet.getString(resultSet.getColumnIndex("stage")));
        data.setCity(resultSet.getString(resultSet.getColumnIndex("city")));
        data.setStadium(resultSet.getString(resultSet.getColumnIndex("stadium")));
        data.setMatchday(resultSet.getInt(resultSet.getColumnIndex("matchday")));
        // Stored as seconds since the epoch
        data.setDate(new Date(resultSet.getLong(resultSet.getColumnIndex("date")) * 1000));
        data.setTimeZone(mTimeZone);

        return data;
    }

}
