/*
 * Wraps the AWSMobileClient calls that confirm a new account with a verification code and that
 * request the code again. Each call returns at once, and its outcome later arrives as calls on
 * OnConfirmSignUpFinishedListener. Errors are matched against specific Cognito exception types
 * before the generic client exception. Unmatched errors are only logged, so the listener hears
 * nothing about them.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

public class ConfirmSignUpInteractor {


    private static final String LOG_TAG = "ConfirmSignUp";

    void confirmSignUp(String userName, String code, final OnConfirmSignUpFinishedListener finishedListener) {

        AWSMobileClient.getInstance().confirmSignUp(userName, code, new Callback<SignUpResult>() {

            @Override
            public void onResult(final SignUpResult result) {

                // Called for every successful response, before it is known whether the account is
                // actually confirmed.
                finishedListener.tryingConfirmAccount();

                Log.d(LOG_TAG, "Sign-up callback state: " + result.getConfirmationState());
                // A false confirmation state only logs where the code was delivered; no further
                // listener method is called in that case.
                if (!result.getConfirmationState()) {
                    final UserCodeDeliveryDetails details = result.getUserCodeDeliveryDetails();
                    Log.d(LOG_TAG, "Confirm sign-up with: " + details.getDestination());
                } else {
                    Log.d(LOG_TAG, "Sign-up done. " + result);
                    finishedListener.confirmedUser();
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "Confirm sign-up error", e);

                if (e instanceof ExpiredCodeException) {
                    Log.e(LOG_TAG, "ExpiredCodeException: ", e);
                    finishedListener.expiredCodeException();
                } else if (e instanceof InvalidParameterException){
                    Log.e(LOG_TAG, "InvalidParameterException: ", e);
                    finishedListener.invalidParameterException();
                } else if (e instanceof CodeMismatchException){
                    finishedListener.codeMismatch();
                } else if (e instanceof NotAuthorizedException) {
                    finishedListener.notAuthorizedException();
                } else if (e instanceof UserNotFoundException) {
                    finishedListener.userNotFound();
                } else if (e instanceof AmazonClientException) {
                    finishedListener.noNetworkConnection();
                } else {
                    Log.e(LOG_TAG, "confirmSignUp error");
                    e.printStackTrace();
                }
            }
        });
    }

    void resendSignUp(String userName, final OnConfirmSignUpFinishedListener finishedListener){
        AWSMobileClient.getInstance().resendSignUp(userName, new Callback<SignUpResult>() {
            @Override
            public void onResult(final SignUpResult signUpResult) {
                // codeWasResend comes first on both the success and error paths, so the listener
                // is told the request ended whatever the outcome.
                finishedListener.codeWasResend();
                // The message joins the delivery medium and destination taken from the result's
                // delivery details.
                finishedListener.codeHasBeenReSent(
                        ("A verification code has been sent via" +
                                signUpResult.getUserCodeDeliveryDetails().getDeliveryMedium() +
                                " at " +
                                signUpResult.getUserCodeDeliveryDetails().getDestination())
                );

            }

            @Override
            public void onError(final Exception e) {
                finishedListener.codeWasResend();
                // Only a missing user and client-side failures reach the listener as distinct
                // events; any other error is just logged after codeWasResend.
                if (e instanceof UserNotFoundException){
                    finishedListener.userNotFound();
                }else if (e instanceof AmazonClientException){
                    finishedListener.noNetworkConnection();
                } else {
                    Log.e(LOG_TAG, "resendSignUp error");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * confirmSignUp reports through every method except codeHasBeenReSent and codeWasResend.
     * resendSignUp uses those two plus userNotFound and noNetworkConnection.
     */
    interface OnConfirmSignUpFinishedListener {
        void codeHasBeenReSent(String msg);
        void tryingConfirmAccount();
        void confirmedUser();
        void expiredCodeException();
        void invalidParameterException();
        void codeMismatch();
        void notAuthorizedException();
        void userNotFound();
        void codeWasResend();
        void noNetworkConnection();
    }
}
