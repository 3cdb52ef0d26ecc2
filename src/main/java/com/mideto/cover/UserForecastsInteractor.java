/*
 * Queries DynamoDB on a background thread for the latest active user forecasts and reports the
 * result or the failure to a listener. The callbacks run on that worker thread, so the listener
 * must switch to the UI thread before it touches any views.
 */
package com.mideto.cover;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.mideto.ca19.ForecastDynamoDB;

import java.util.List;

public class UserForecastsInteractor {

    private static final String LOG_TAG = "UserForecastsInteractor";

    interface OnUserForecastsListener {

        void onSuccessfullyDownloadedForecasts(List<ForecastDynamoDB> forecasts);

        void onSuccessRetrieveMatchesFromSQLite(ForecastDynamoDB[] matches);

        void onErrorForecastDownload();

        void noNetworkConnection();
    }


    /**
     * Each call starts a new thread and returns at once; results come back only through the
     * listener.
     */
    void downloadForecastsFromDynamo(final OnUserForecastsListener listener, final DynamoDBMapper mmapper) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ForecastDynamoDB forecastDynamoDB = new ForecastDynamoDB();
                    // The hash-key object carries only activo = 3, which selects the index
                    // partition being queried.
                    forecastDynamoDB.setActivo(3);
                    DynamoDBQueryExpression<ForecastDynamoDB> queryExpression = new DynamoDBQueryExpression<>();
                    queryExpression.setIndexName("activo-date_time-index");
                    // Global secondary indexes support only eventually consistent reads, so
                    // consistent reads are switched off.
                    queryExpression.setConsistentRead(false);

                    queryExpression.withHashKeyValues(forecastDynamoDB);

                    // Descending range-key order combined with a limit of 6 returns at most six
                    // items in this single page.
                    queryExpression.setScanIndexForward(false);
                    queryExpression.setLimit(6);

                    QueryResultPage<ForecastDynamoDB> queryResultPage = mmapper.queryPage(ForecastDynamoDB.class, queryExpression);
                    listener.onSuccessfullyDownloadedForecasts(queryResultPage.getResults());
                } catch (Exception e) {
                    listener.onErrorForecastDownload();
                }
            }}).start();
    }

}
