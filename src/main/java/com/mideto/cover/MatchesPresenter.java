/*
 * Sits between a Fragment-based matches view and MatchesInteractor. It forwards local-database
 * reads, writes the forecasts edited in a pager of matches back to SQLite, and passes interactor
 * callbacks on to the view. Callbacks may arrive off the main thread, so each one is posted to the
 * hosting Activity's UI thread before it hides the progress indicator and updates the view. The
 * Activity is captured once at construction, so the view's fragment must already be attached when
 * the presenter is built.
 */
package com.mideto.cover;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.MatchForecastDAO;
import com.mideto.ca19.dao.sqlite.SQLiteDAOManager;
import com.mideto.ca19.model.MatchDynamoDB;
import com.mideto.ca19.model.MatchForecast;

import java.util.List;

public class MatchesPresenter implements MatchesInteractor.OnMatchesListener {

    private static final String LOG_TAG = "MatchesPresenter";
    private MatchesView matchesView;
    private MatchesInteractor matchesInteractor;
    private Activity activity;
    private SQLiteDatabase database;
    private SharedPreferences sharedPreferences;

    interface MatchesView {

        void showProgress();

        void hideProgress();

        void onDownloadingMatches();

        void noNetworkConnection();

        void onErrorMatchesDownload();

        void onSuccessfullyDownloadedMatches(List<MatchDynamoDB> matches);

        void onSuccessRetrieveMatchesFromSQLite(MatchDynamoDB[] matches);
    }

    /**
     * Throws unless the view is a Fragment, because that fragment's Activity is how callbacks
     * reach the UI thread; before attach getActivity() returns null.
     */
    public MatchesPresenter(MatchesView matchesView, MatchesInteractor matchesInteractor,
                            SQLiteDatabase database, SharedPreferences sharedPreferences) {
        if (matchesView instanceof Fragment) {
            activity = ((Fragment) matchesView).getActivity();
        } else {
            throw new RuntimeException("Must be an instance of Fragment");
        }

        this.database = database;
        this.matchesView = matchesView;
        this.matchesInteractor = matchesInteractor;
        this.sharedPreferences = sharedPreferences;
    }

    public MatchDynamoDB[] getMatchesFromDB() {
        // The mapper argument is null because the interactor's local read only uses the database;
        // the result may be null after a DAO error.
        return matchesInteractor.getMatchesFromDB(this, null, database, sharedPreferences);
    }

    public void destroy() {

    }

    public List<MatchDynamoDB> downloadMatches() {
        return null;
    }

    @Override
    public void onErrorMatchesDownload() {
        // Download errors reach the view as a lost network connection, with no separate error
        // path.
        this.noNetworkConnection();
    }

    @Override
    public void onSuccessfullyDownloadedMatches(final List<MatchDynamoDB> matches) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                MatchesPresenter.this.matchesView.hideProgress();
                MatchesPresenter.this.matchesView.onSuccessfullyDownloadedMatches(matches);
            }
        });
    }

    @Override
    public void noNetworkConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                MatchesPresenter.this.matchesView.hideProgress();
                MatchesPresenter.this.matchesView.noNetworkConnection();
            }
        });
    }

    /**
     * Saves the forecast of each match held by the pager's adapter; if the adapter is not a
     * MatchesAdapter, nothing is saved.
     */
    void saveForecasts(ViewPager mVpMatches) {
        PagerAdapter pagerAdapter = mVpMatches.getAdapter();

        if (pagerAdapter instanceof MatchesAdapter) {
            MatchesAdapter matchesAdapter = (MatchesAdapter) pagerAdapter;
            MatchDynamoDB[] matches = matchesAdapter.getMatches();

            for (MatchDynamoDB match : matches) {
                try {
                    MatchForecast matchForecast = match.getMatchForecast();
                    MatchForecastDAO matchForecastDAO = SQLiteDAOManager.getInstance(database).getMatchForecastDAO();

                    // Id 0 marks a forecast not yet stored, and it is inserted only when
                    // isForecast() is true; every other case goes to update. Example: id 0 with a
                    // forecast is inserted, id 0 without one is updated, id 5 is always updated.
                    if (matchForecast.getId() == 0 && matchForecast.isForecast()) {
                        matchForecastDAO.insert(matchForecast);
                    } else {
                        matchForecastDAO.update(matchForecast);
                    }
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void shareForecast(FrameLayout frameLayout) {

    }

}
