/*
 * Upgrades the SQLite schema when the stored version is 2: it adds the party column to
 * assignments, creates the match_forecast, user and forecast tables, then writes a group number
 * into twelve assignment rows through an assignment DAO built on the same database handle. Any
 * other old version leaves the schema untouched.
 */
package com.mideto.ca19.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mideto.ca19.dao.AssignmentDAO;
import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.sqlite.SQLiteDAOManager;
import com.mideto.ca19.model.Assignment;

/**
 * Called to create and upgrade the database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context, String name, int dbVersion){
        super(context, name, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 2) {
            Log.i(TAG, "onUpgrade, " + oldVersion + ", newVersion: " + newVersion);
            AssignmentDAO assignmentDAO = SQLiteDAOManager.getInstance(db).getAssignmentDAO();
            // The column is added before the updates below, each of which carries a group value.
            db.execSQL(DatabaseContract.Assignments.ADD_GROUP_COLUMN);
            db.execSQL(DatabaseContract.MatchForecast.CREATE_TABLE);
            db.execSQL(DatabaseContract.User.CREATE_TABLE);
            db.execSQL(DatabaseContract.Forecast.CREATE_TABLE);
            try {
                // Arguments are id, identifier, competition, team and group: ids 1 to 4 go to
                // group 1, 5 to 8 to group 2 and 9 to 12 to group 3, all in competition 1 with id
                // equal to identifier; for example row 3 gets team 10 in group 1.
                assignmentDAO.update(new Assignment(1, 1, 1, 3, 1));
                assignmentDAO.update(new Assignment(2, 2, 1, 2, 1));
                assignmentDAO.update(new Assignment(3, 3, 1, 10, 1));
                assignmentDAO.update(new Assignment(4, 4, 1, 8, 1));
                assignmentDAO.update(new Assignment(5, 5, 1, 1, 2));
                assignmentDAO.update(new Assignment(6, 6, 1, 5, 2));
                assignmentDAO.update(new Assignment(7, 7, 1, 7, 2));
                assignmentDAO.update(new Assignment(8, 8, 1, 11, 2));
                assignmentDAO.update(new Assignment(9, 9, 1, 9, 3));
                assignmentDAO.update(new Assignment(10, 10, 1, 6, 3));
                assignmentDAO.update(new Assignment(11, 11, 1, 12, 3));
                assignmentDAO.update(new Assignment(12, 12, 1, 4, 3));
            } catch (DAOException e) {
                e.printStackTrace();
            }
        }
    }
}
