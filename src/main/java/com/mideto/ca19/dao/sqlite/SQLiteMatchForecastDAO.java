/*
 * Stores and looks up match forecasts (team names, flags and g_home/g_away values) in the SQLite
 * 'match_forecast' table. insert writes a new row and stamps its row id back on the object, and
 * update rewrites those fields in the row with that id. The four-key lookup returns an object
 * either way, with isForecast telling whether a stored row was found.
 */
package com.mideto.ca19.dao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.MatchForecastDAO;
import com.mideto.ca19.model.MatchForecast;

import android.database.SQLException;

class SQLiteMatchForecastDAO implements MatchForecastDAO {

    private SQLiteDatabase database;
    /**
     * Fourteen parameters follow the leading null; insert binds them positionally, so their order
     * must match the table's columns.
     */
    private String INSERT = "INSERT INTO match_forecast VALUES (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private String UPDATE = "UPDATE INTO match_forecast VALUES (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public SQLiteMatchForecastDAO(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void insert(MatchForecast value) throws DAOException {
        // The first, second and fourth values are fixed at 1 and the last four are bound as null;
        // the match number goes third.
        database.execSQL(INSERT,
                new Object[]{
                        1,
                        1,
                        value.getN(),
                        1,
                        value.getHome(),
                        value.getAway(),
                        value.getHome_flag(),
                        value.getAway_flag(),
                        value.getG_home(),
                        value.getG_away(),
                        null,
                        null,
                        null,
                        null
                });
        // The row's id goes back on the forecast, so the next save updates this row.
        value.setId((int) DatabaseUtils.longForQuery(database, "SELECT last_insert_rowid()", null));
    }

    @Override
    public MatchForecast get(Long key) throws DAOException {
        return null;
    }

    @Override
    public MatchForecast[] getAll() throws DAOException {
        return new MatchForecast[0];
    }

    /**
     * Rewrites only the names, flags and goal fields; the WHERE clause is built from getId, which
     * insert sets from last_insert_rowid and convert sets from _id.
     */
    @Override
    public void update(MatchForecast value) throws DAOException {
        ContentValues argsContext = new ContentValues();
        argsContext.put("home", value.getHome());
        argsContext.put("away", value.getAway());
        argsContext.put("home_flag", value.getHome_flag());
        argsContext.put("away_flag", value.getAway_flag());
        argsContext.put("g_home", value.getG_home());
        argsContext.put("g_away", value.getG_away());
        database.update("match_forecast",
                argsContext,
                "_id=" + value.getId(),
                null);
    }

    /**
     * All four keys are ints concatenated into the SQL, and when several rows match only the first
     * is read. With no row, a blank forecast is returned with isForecast false, e.g. get(1, 1, 1,
     * 7) with nothing stored yields a new MatchForecast whose n is 7.
     */
    @Override
    public MatchForecast get(int user, int forecasts, int competition, int match) throws DAOException {
        Cursor cursor = null;
        MatchForecast data = null;
        String query = "SELECT * FROM match_forecast" +
                " WHERE user = " + user +
                " AND forecasts = " + forecasts +
                " AND competition = " + competition +
                " AND match = " + match;

        try {
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                data = convert(cursor);
                // Overrides the n that convert read from the match column; the WHERE clause makes
                // both values equal.
                data.setN(match);
                data.setIsForecast(true);

            } else {
                data = new MatchForecast();
                data.setN(match);
                data.setIsForecast(false);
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
        return data;

    }

    @Override
    public void delete(MatchForecast value) throws DAOException {

    }

    /**
     * Copies the row's _id, which update later uses to find this same row.
     */
    private MatchForecast convert(Cursor resultSet) throws SQLException {
        MatchForecast data = new MatchForecast();

        data.setId(resultSet.getInt(resultSet.getColumnIndex("_id")));
        data.setHome(resultSet.getString(resultSet.getColumnIndex("home")));
        data.setAway(resultSet.getString(resultSet.getColumnIndex("away")));
        data.setHome_flag(resultSet.getString(resultSet.getColumnIndex("home_flag")));
        data.setAway_flag(resultSet.getString(resultSet.getColumnIndex("away_flag")));
        data.setG_home(resultSet.getInt(resultSet.getColumnIndex("g_home")));
        data.setG_away(resultSet.getInt(resultSet.getColumnIndex("g_away")));
        data.setN(resultSet.getInt(resultSet.getColumnIndex("match")));

        return data;
    }
}
