/*
 * Signs a user in through AWSMobileClient with email and password and turns the outcome into
 * OnLoginFinishedListener calls. A DONE sign-in state reports success with the email. The SMS,
 * new-password and other states are only logged, so the listener is not called for them. Errors
 * map by exception type to a matching listener method, and any exception outside the checked types
 * is only logged.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

public class LoginInteractor  {


    private static final String LOG_TAG = LoginInteractor.class.getSimpleName();

    /**
     * login calls only some of these methods; passwordVerificationCodeWasSent is not called by
     * this class.
     */
    interface OnLoginFinishedListener {
        void onSuccess(String email);
        void userIsNotConfirmed();
        void userNotFound();
        void invalidParameter();
        void notAuthorized();
        void passwordVerificationCodeWasSent();
        void noNetworkConnection();
    }

    public void login(final String email, String password, final OnLoginFinishedListener listener) {
        // The null argument passes no validation data along with the credentials.
        AWSMobileClient.getInstance().signIn(email, password, null, new Callback<SignInResult>() {
            @Override
            public void onResult(final SignInResult signInResult) {
                Log.d(LOG_TAG, "Sign-in callback state: " + signInResult.getSignInState());
                switch (signInResult.getSignInState()) {
                    case DONE:
                        Log.e(LOG_TAG, "Sign-in done.");
                        listener.onSuccess(email);
                        break;
                    case SMS_MFA:
                        Log.e(LOG_TAG, "Please confirm sign-in with SMS.");

                        break;
                    case NEW_PASSWORD_REQUIRED:
                        Log.e(LOG_TAG, "Please confirm sign-in with new password.");

                        break;
                    default:
                        Log.e(LOG_TAG, "Unsupported sign-in confirmation: " + signInResult.getSignInState());
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // The specific service exceptions are tested before AmazonClientException, which
                // they extend. That way each reaches its own listener method instead of
                // noNetworkConnection.
                if (e instanceof UserNotConfirmedException) {
                    Log.e(LOG_TAG, "User is not confirmed");
                    listener.userIsNotConfirmed();
                }  else if (e instanceof UserNotFoundException) {
                    listener.userNotFound();
                } else if (e instanceof InvalidParameterException) {
                    listener.invalidParameter();
                } else if (e instanceof NotAuthorizedException) {
                    listener.notAuthorized();
                } else if(e instanceof AmazonClientException) {
                    listener.noNetworkConnection();
                } else {
                    Log.e(LOG_TAG,"login error");
                    e.printStackTrace();
                }
            }
        });
    }

}
