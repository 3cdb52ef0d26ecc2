/*
 * Reads the matches stored in the local SQLite database through the shared DAO manager and returns
 * them to the caller as an array, on the calling thread. The nested listener interface lists the
 * download callbacks a presenter must offer, but this read returns its result directly rather than
 * through them.
 */
package com.mideto.cover;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.sqlite.SQLiteDAOManager;
import com.mideto.ca19.model.MatchDynamoDB;

import java.util.List;

class MatchesInteractor {

    private static final String LOG_TAG = "MatchesInteractor";

    interface OnMatchesListener {

        void onSuccessfullyDownloadedMatches(List<MatchDynamoDB> matches);

        void onErrorMatchesDownload();

        void noNetworkConnection();
    }

    public MatchesInteractor() {}

    public MatchDynamoDB[] getMatchesFromDB(final MatchesPresenter matchesPresenter, final DynamoDBMapper mMapper,
                                    SQLiteDatabase database, SharedPreferences sharedPreferences) {
        SQLiteDAOManager sqLiteDAOManager = SQLiteDAOManager.getInstance(database);

        MatchDynamoDB[] matches = null;

        // On a DAOException the stack trace is printed and null is returned, so callers must cope
        // with a null array as well as an empty one.
        try {
            matches = sqLiteDAOManager.getMatchDAO().getAll();
        } catch (DAOException e) {
            e.printStackTrace();
        }

        return matches;
    }
}
