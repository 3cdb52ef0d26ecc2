/*
 * Inserts and reads rows of the SQLite 'teams' table, which holds a team's resName and resFlag
 * under an _id key. insert binds both values into a compiled statement; get selects one row by _id
 * and maps it into a Team with convert.
 */
package com.mideto.ca19.dao.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.TeamDAO;
import com.mideto.ca19.model.Team;

public class SQLiteTeamDAO implements TeamDAO {

    private SQLiteDatabase database;

    final String INSERT = "INSERT INTO teams"
            + "("
            + "resName, "
            + "resFlag"
            + ") VALUES(?, ?)";

    final String GETALL = "SELECT "
            + "resName, "
            + "resFlag"
            + " FROM teams";

    public SQLiteTeamDAO(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void insert(Team value) throws DAOException {
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = database.compileStatement(INSERT);
            // bindString rejects a null value with IllegalArgumentException, so a Team missing its
            // name or flag fails here, outside the catch.
            sqLiteStatement.bindString(1, value.getResName());
            sqLiteStatement.bindString(2, value.getResFlag());
            // executeInsert returns the new row id, or -1 when the row was not written, which is
            // turned into a DAOException.
            long insertId = sqLiteStatement.executeInsert();
            if (insertId == -1) {
                throw new DAOException("Row not inserted");
            }
        } catch (SQLException e) {
            throw new DAOException("SQL string is invalid", e);
        } finally {
            if (sqLiteStatement != null) {
                try {
                    // Closing in finally releases the compiled statement whether or not the insert
                    // succeeded.
                    sqLiteStatement.close();
                } catch (SQLException e) {
                    throw new DAOException("SQL string is invalid", e);
                }
            }
        }
    }

    @Override
    public Team get(Long key) throws DAOException {
        Cursor cursor = null;
        try {
            String sql = "SELECT "
                    + "_id, "
                    + "resName, "
                    + "resFlag"
                    + " FROM teams"
                    + " WHERE _id = ?";

            cursor = database.rawQuery(sql, new String[]{String.valueOf(key)});
            // moveToFirst is false on an empty result, so an unknown key, e.g. 999 with no such
            // row, raises DAOException instead of returning null.
            if (!cursor.moveToFirst()) {
                throw new DAOException("There is no record with the id = " + key);
            }
            return convert(cursor);

        } catch (java.sql.SQLException e) {
            // The catch names java.sql.SQLException because convert declares it; Android's
            // unchecked SQLException from rawQuery is not caught here.
            throw new DAOException("SQL string is invalid", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Team[] getAll() {
        return null;
    }

    @Override
    public void update(Team value) {

    }

    @Override
    public void delete(Team key) {

    }

    /**
     * Needs _id among the selected columns, as get's query provides.
     */
    private Team convert(Cursor resultSet) throws java.sql.SQLException {
        String resName = resultSet.getString(resultSet.getColumnIndex("resName"));
        String resFlag = resultSet.getString(resultSet.getColumnIndex("resFlag"));
        long id = resultSet.getLong(resultSet.getColumnIndex("_id"));
        return new Team(id, resName, resFlag);
    }
}
