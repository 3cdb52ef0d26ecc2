/*
 * Starts the profile save work on background threads and defines the callbacks those threads use
 * to report back. Each call creates and starts a fresh thread and returns at once. Results
 * therefore arrive later, off the calling thread, through the listener passed in.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.copa_america_brasil_2019.session.UploadProfileToDynamoThread;

public class ProfileInteractor {
    private static final String LOG = ProfileInteractor.class.getSimpleName();

    void saveProfileToDynamoDb(
            String name, String email, String country,
            boolean hasImage,
            ProfileInteractorListener profileInteractorListener,
            AmazonDynamoDBClient dbClient) {

        new UploadProfileToDynamoThread(
                name, email, country,
                hasImage,
                profileInteractorListener,
                dbClient).start();
    }

    /**
     * Callbacks may be invoked from the worker threads, so implementers must move any UI work to
     * the main thread.
     */
    public interface ProfileInteractorListener {

        void onUpdatedProfile();

        void onUpdatedProfileDynamo();

        void onUpdatedProfileImage();

        void onErrorUpdateProfileDynamo();

        void noNetworkConnection();

        void onErrorUpdatedProfileImage();

    }

    void uploadProfileImage(byte[] imageBytes,
                            AmazonS3Client s3,
                            ProfileInteractorListener listener
    ) {

        new ProfileImageUploadThread(imageBytes, s3, listener).start();
    }

    void onDestroy() {

    }
}
