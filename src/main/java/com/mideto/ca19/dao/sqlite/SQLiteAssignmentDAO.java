/*
 * Writes Assignment records into the SQLite 'assignments' table through a database handle passed
 * in at construction. Inserts go through a positional SQL statement, while updates go through
 * ContentValues keyed by column name and matched on the row's _id.
 */
package com.mideto.ca19.dao.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.mideto.ca19.dao.AssignmentDAO;
import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.model.Assignment;

public class SQLiteAssignmentDAO implements AssignmentDAO {

    private SQLiteDatabase database;
    /**
     * Positional VALUES: the leading null fills the first column, and the four parameters must
     * follow the table's column order, matching the array built in insert.
     */
    private String INSERT = "INSERT INTO assignments VALUES (null,?,?,?,?)";

    public SQLiteAssignmentDAO(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void insert(Assignment value) throws DAOException {
        database.execSQL(INSERT,
                new Object[]{
                        value.getIdentifier(),
                        value.getCompetition(),
                        value.getTeam(),
                        value.getGroup()
                });
    }

    @Override
    public Assignment get(Integer id) throws DAOException {
        return null;
    }

    @Override
    public Assignment[] getAll() throws DAOException {
        return new Assignment[0];
    }

    @Override
    public void update(Assignment value) throws DAOException {
        ContentValues argsContext = new ContentValues();
        argsContext.put("identifier", value.getIdentifier());
        argsContext.put("competition", value.getCompetition());
        argsContext.put("team", value.getTeam());
        // The model's group is stored in the 'party' column.
        argsContext.put("party", value.getGroup());
        database.update("assignments",
                argsContext,
                "_id=" + value.getId(),
                null);
    }

    @Override
    public void delete(Assignment value) throws DAOException {

    }
}
