/*
 * Connects the user-forecasts fragment to UserForecastsInteractor and builds the AWS clients it
 * needs at construction. Credentials come from a Cognito caching provider, and the DynamoDB mapper
 * built on them is passed to the interactor. The interactor's callbacks arrive on a worker thread,
 * so each one is posted to the Activity's UI thread. There the progress bar is hidden and the view
 * is told of the success or of a network problem.
 */
package com.mideto.cover;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.ca19.ForecastDynamoDB;

import java.util.List;

public class UserForecastsPresenter implements UserForecastsInteractor.OnUserForecastsListener {

    private static final String LOG_TAG = "UserForecastsPresenter";
    private UserForecastView userForecastView;
    private UserForecastsInteractor userForecastsInteractor;
    private Activity activity;
    private DynamoDBMapper mMapper;
    private AmazonS3Client s3Client;
    private CognitoCachingCredentialsProvider credentials;

    interface UserForecastView {

        void showProgress();

        void hideProgress();

        void onDownloadingForecasts();

        void noNetworkConnection();

        void onErrorForecastDownload();

        void onSuccessfullyDownloadedForecasts(List<ForecastDynamoDB> forecasts);
    }

    public UserForecastsPresenter(UserForecastView userForecastView, UserForecastsInteractor userForecastsInteractor) {
        // A Fragment view is required; its Activity serves as the credentials context and as the
        // UI-thread target for callbacks.
        if (userForecastView instanceof Fragment) {
            activity = ((Fragment) userForecastView).getActivity();

        } else {
            throw new RuntimeException("Must be an instance of Fragment");
        }


        credentials = new CognitoCachingCredentialsProvider(
                activity,
                "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.US_EAST_1 // Region
        );

        AmazonDynamoDB dbClient = new AmazonDynamoDBClient(credentials);
        dbClient.setRegion(Region.getRegion(Regions.US_EAST_2));
        mMapper = DynamoDBMapper.builder()
                .dynamoDBClient(dbClient)
                .build();

        s3Client = new AmazonS3Client(credentials);
        s3Client.setEndpoint("s3-sa-east-1.amazonaws.com");

        this.userForecastView = userForecastView;
        this.userForecastsInteractor = userForecastsInteractor;
    }

    /**
     * Starts the asynchronous download and returns null at once; the forecasts arrive later
     * through onSuccessfullyDownloadedForecasts.
     */
    public List<ForecastDynamoDB> downloadForecasts() {
        userForecastsInteractor.downloadForecastsFromDynamo(this, mMapper);

        return null;
    }

    public void onErrorForecastDownload() {
        // Download errors are shown to the view as a lost network connection.
        noNetworkConnection();
    }

    public void onSuccessfullyDownloadedForecasts(final List<ForecastDynamoDB> forecasts) {
        // Runs on the worker thread and logs the list size before the UI work is posted.
        Log.d(LOG_TAG, "size: " + forecasts.size());
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                userForecastView.hideProgress();
                userForecastView.onSuccessfullyDownloadedForecasts(forecasts);
            }
        });
    }

    public void onSuccessRetrieveMatchesFromSQLite(ForecastDynamoDB[] matchesLocal) {

    }

    public void noNetworkConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                userForecastView.hideProgress();
                userForecastView.noNetworkConnection();
            }
        });
    }
}
