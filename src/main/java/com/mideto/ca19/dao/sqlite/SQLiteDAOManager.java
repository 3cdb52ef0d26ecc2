/*
 * Hands out the SQLite-backed DAOs, each built lazily over one shared SQLiteDatabase and then
 * cached, so repeated calls return the same instance. getInstance keeps one process-wide manager,
 * and the match DAO is wired to the same forecast DAO that this manager returns.
 */
package com.mideto.ca19.dao.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.mideto.ca19.dao.AssignmentDAO;
import com.mideto.ca19.dao.DAOManager;
import com.mideto.ca19.dao.MatchDAO;
import com.mideto.ca19.dao.MatchForecastDAO;
import com.mideto.ca19.dao.TableRowDAO;
import com.mideto.ca19.dao.TeamDAO;

public class SQLiteDAOManager implements DAOManager {

    private TeamDAO teamDAO;
    private MatchDAO matchDAO;
    private MatchForecastDAO matchForecastDAO;
    private AssignmentDAO assignmentDAO;
    private TableRowDAO tableRowDAO;
    private SQLiteDatabase database;
    public static SQLiteDAOManager daoManager;

    public SQLiteDAOManager(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Only the first call's database is used; later calls return the stored manager and ignore
     * their argument. The constructor is public, so managers made directly with new are separate
     * from this one.
     */
    public static SQLiteDAOManager getInstance(SQLiteDatabase database) {
        if (daoManager == null) {
            daoManager = new SQLiteDAOManager(database);
        }
        return daoManager;
    }

    @Override
    public TeamDAO getTeamDAO() {
        if (teamDAO == null) {
            teamDAO = new SQLiteTeamDAO(database);
        }
        return teamDAO;
    }

    @Override
    public MatchDAO getMatchDAO() {
        if (matchDAO == null) {
            // Reuses the cached forecast DAO, creating it first if needed, so matches read
            // forecasts through the manager's single instance.
            matchDAO = new SQLiteMatchDAO(database, getMatchForecastDAO());
        }
        return matchDAO;
    }

    @Override
    public MatchForecastDAO getMatchForecastDAO() {
        if (matchForecastDAO == null) {
            matchForecastDAO = new SQLiteMatchForecastDAO(database);
        }
        return matchForecastDAO;
    }

    @Override
    public AssignmentDAO getAssignmentDAO() {
        if (assignmentDAO == null) {
            assignmentDAO = new SQLiteAssignmentDAO(database);
        }
        return assignmentDAO;
    }

    @Override
    public TableRowDAO getTableRowDAO() {
        if (tableRowDAO == null) {
            tableRowDAO = new SQLiteTableRowDAO(database);
        }
        return tableRowDAO;
    }
}
