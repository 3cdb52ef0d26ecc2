/*
 * Robolectric tests that open the tournament SQLite database through DatabaseManager and check its
 * contents and the DAOs built on it. Before each test the static SQLiteDAOManager.daoManager is
 * set to null and DatabaseManager is initialised again with a DatabaseHelper for "ca19" at version
 * 3. Each test then asks SQLiteDAOManager.getInstance(database) for its DAOs on the connection it
 * just opened. The first test reads fixed data: group assignments, a group table and the match
 * list. The other two tests write a forecast and a team and read them back.
 */
package com.mideto.ca19.dao.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mideto.ca19.dao.MatchForecastDAO;
import com.mideto.ca19.dao.TeamDAO;
import com.mideto.ca19.database.DatabaseHelper;
import com.mideto.ca19.database.DatabaseManager;
import com.mideto.ca19.model.MatchDynamoDB;
import com.mideto.ca19.model.MatchForecast;
import com.mideto.ca19.model.TableRow;
import com.mideto.ca19.model.Team;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataTest {

    /**
     * Opened in open(), which runs before each test method, so every test gets its own connection.
     */
    private SQLiteDatabase database;

    @Before
    public void open() {
        // Cleared so that getInstance below does not reuse a DAO manager left over from an earlier
        // test's database.
        SQLiteDAOManager.daoManager = null;
        // The version given here, 3, is the one databaseHoldsTheTournament expects from
        // getVersion().
        DatabaseManager.initializeInstance(new DatabaseHelper(CopaAmerica2019.getAppContext(), "ca19", 3));
        database = DatabaseManager.getInstance().openDatabase();
    }

    @Test
    public void databaseHoldsTheTournament() throws Exception {
        assertEquals(3, database.getVersion());
        try (Cursor teams = database.rawQuery("SELECT count(DISTINCT team), count(DISTINCT party) FROM assignments", null)) {
            // An aggregate query without GROUP BY returns exactly one row, so moving to it is
            // enough before columns 0 and 1 are read: 12 distinct teams spread over 3 parties.
            teams.moveToFirst();
            assertEquals(12, teams.getInt(0));
            assertEquals(3, teams.getInt(1));
        }
        // The assertions also fix the row order getTableRowByParty returns: pargentina is the
        // first row's name and qatar is the fourth row's flag.
        TableRow[] groupB = SQLiteDAOManager.getInstance(database).getTableRowDAO().getTableRowByParty("B");
        assertEquals("pargentina", groupB[0].getTeam_name());
        assertEquals("qatar", groupB[3].getTeam_flag());

        // The loop requires getAll to return the 26 matches sorted by number, running from 1 to 26
        // with no gaps or repeats.
        MatchDynamoDB[] matches = SQLiteDAOManager.getInstance(database).getMatchDAO().getAll();
        assertEquals(26, matches.length);
        for (int i = 0; i < matches.length; i++) {
            assertEquals(i + 1, matches[i].getN());
        }
        MatchDynamoDB opening = matches[0];
        assertEquals("pbrasil", opening.getHome());
        assertEquals("bolivia", opening.getAwayFlag());
        assertEquals("A", opening.getParty());
        assertEquals("stadium_morumbi", opening.getStadium());
        assertEquals("city_sao_paulo", opening.getCity());
        // The date is compared through getTime(), as epoch milliseconds, so the check does not
        // depend on the machine's time zone.
        assertEquals(1560558600000L, opening.getDate().getTime());
        MatchDynamoDB last = matches[25];
        // The final has no home team yet: getHome is null and the side is referred to by the slot
        // id slot_w23.
        assertEquals(null, last.getHome());
        assertEquals("slot_w23", last.getHome_id());
        assertEquals("stage_final", last.getStage());
        assertEquals(18, last.getMatchday());
    }

    @Test
    public void savedForecastReadsBackWithTheLastScores() throws Exception {
        MatchForecastDAO dao = SQLiteDAOManager.getInstance(database).getMatchForecastDAO();
        // A forecast that was never saved still comes back from get, with id 0. The same four
        // arguments are used to read it back at the end.
        MatchForecast forecast = dao.get(1, 1, 1, 5);
        assertEquals(0, forecast.getId());
        forecast.setIsForecast(true);
        forecast.setG_home(2);
        forecast.setG_away(0);
        dao.insert(forecast);

        forecast.setG_home(1);
        forecast.setG_away(3);
        // insert is expected to have set a non-zero id on this same object before update is called
        // with it.
        assertTrue(forecast.getId() != 0);
        dao.update(forecast);

        // Reading with the same keys must return the updated 1-3, not the inserted 2-0, together
        // with the forecast flag set before the insert.
        MatchForecast read = dao.get(1, 1, 1, 5);
        assertTrue(read.isForecast());
        assertEquals(1, read.getG_home());
        assertEquals(3, read.getG_away());
    }

    @Test
    public void teamIsStoredAndReadBackById() throws Exception {
        TeamDAO dao = SQLiteDAOManager.getInstance(database).getTeamDAO();
        // Team 1, with flag argentina, is already present before anything is inserted.
        assertEquals("argentina", dao.get(1L).getResFlag());
        dao.insert(new Team(0, "pjapon", "japon"));
        // The new row's id comes from SQLite's last_insert_rowid(), which is tracked per
        // connection, so the query must run on the same database the DAO used.
        Team stored = dao.get(DatabaseUtils.longForQuery(database, "SELECT last_insert_rowid()", null));
        assertEquals("pjapon", stored.getResName());
        assertEquals("japon", stored.getResFlag());
    }
}
