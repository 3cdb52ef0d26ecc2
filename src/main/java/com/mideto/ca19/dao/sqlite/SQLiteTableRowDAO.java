/*
 * Builds TableRow lists by joining assignments to teams and groups in SQLite. getTableRowByParty
 * runs the join and returns one TableRow per assignment whose group identifier matches the given
 * value.
 */
package com.mideto.ca19.dao.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.TableRowDAO;
import com.mideto.ca19.model.TableRow;

public class SQLiteTableRowDAO implements TableRowDAO {

    private SQLiteDatabase database;

    public SQLiteTableRowDAO(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void insert(TableRow value) throws DAOException {

    }

    @Override
    public TableRow get(Integer key) throws DAOException {
        return null;
    }

    @Override
    public TableRow[] getAll() throws DAOException {
        return new TableRow[0];
    }

    @Override
    public void update(TableRow value) throws DAOException {

    }

    @Override
    public void delete(TableRow value) throws DAOException {

    }

    /**
     * Throws DAOException when no assignment matches, so callers never receive an empty array. The
     * identifier is passed as a bound parameter rather than concatenated into the SQL.
     */
    @Override
    public TableRow[] getTableRowByParty(String id) throws DAOException {
        Cursor cursor = null;
        TableRow[] list;
        // party is the group's identifier under an alias, so it echoes the value searched for.
        String query = "SELECT resName, resFlag, team, grs.identifier AS party" +
                " FROM assignments assi" +
                " LEFT JOIN teams tms" +
                " ON tms._id = assi.team" +
                " LEFT JOIN groups grs" +
                " ON grs._id = assi.party" +
                " WHERE grs.identifier = ?";
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
            // rawQuery leaves the cursor before the first row, so the while loop's moveToNext
            // visits every row starting from the first; the array is sized from getCount.
            if (cursor.getCount() > 0) {
                int i = 0;
                list = new TableRow[cursor.getCount()];
                while (cursor.moveToNext()) {
                    TableRow row = new TableRow();
                    row.setTeam_name(cursor.getString(cursor.getColumnIndex("resName")));
                    row.setTeam_flag(cursor.getString(cursor.getColumnIndex("resFlag")));
                    row.setTeam(cursor.getInt(cursor.getColumnIndex("team")));
                    row.setGroup(cursor.getString(cursor.getColumnIndex("party")));
                    list[i] = row;
                    i += 1;
                }
            } else {
                // This DAOException is not a SQLiteException, so it passes the catch below; the
                // finally block still closes the cursor.
                throw new DAOException("There is no table with the id = " + id);
            }
        } catch (SQLiteException e) {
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
}
