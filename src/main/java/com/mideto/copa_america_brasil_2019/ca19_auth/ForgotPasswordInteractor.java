/*
 * Wraps the two AWSMobileClient calls of a password reset and maps each result state or exception
 * onto one OnForgotPasswordFinishedListener method. doForgotPasswordApiCall asks for a reset code
 * for a username. doConfirmForgotPasswordApiCall then sends the new password together with that
 * code. Listener methods are called from inside the SDK callback, on whatever thread the SDK uses.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

class ForgotPasswordInteractor {

    private final static String LOG_TAG = "ForgotPassInteractor";

    interface OnForgotPasswordFinishedListener {
        void noNetworkConnection();

        void onConfirmationCode();
        void onForgotPasswordUserNotFound();
        void onForgotPasswordInvalidParameter();
        void onForgotPasswordError();
        void onError();
        void onDoneState();
        void onUnknownState();

        void onPasswordHasBeenChanged();
        void onInvalidPassword();
        void onCodeMismatch();
    };

    void doForgotPasswordApiCall(final String username, final OnForgotPasswordFinishedListener listener) {
        AWSMobileClient.getInstance().forgotPassword(username, new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(ForgotPasswordResult result) {
                // CONFIRMATION_CODE means a code was sent and must be entered. A state not listed
                // here produces no listener call.
                switch (result.getState()) {
                    case CONFIRMATION_CODE:
                        listener.onConfirmationCode();
                        break;
                    case DONE:
                        listener.onDoneState();
                        break;
                    case UNKNOWN:
                        listener.onUnknownState();
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // Order matters: the specific service exceptions are tested first. Only a
                // client-side failure that the service did not answer is reported as a lost
                // network; the service's other refusals are errors.
                if (e instanceof UserNotFoundException) {
                    Log.e(LOG_TAG, "UserNotFoundException: ", e);
                    listener.onForgotPasswordUserNotFound();
                } else if (e instanceof InvalidParameterException) {
                    listener.onForgotPasswordInvalidParameter();
                } else if (e instanceof AmazonClientException && !(e instanceof AmazonServiceException)) {
                    listener.noNetworkConnection();
                } else {
                    Log.e(LOG_TAG, "doForgotPasswordApiCall ", e);
                    listener.onForgotPasswordError();
                }
            }
        });
    }

    /**
     * Takes no username, so it continues the reset that doForgotPasswordApiCall began in the same
     * AWSMobileClient instance and must be called after it.
     */
    void doConfirmForgotPasswordApiCall(String newPassword, String code, final OnForgotPasswordFinishedListener listener) {
        AWSMobileClient.getInstance().confirmForgotPassword(newPassword, code, new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(ForgotPasswordResult result) {
                // Only DONE and UNKNOWN are mapped, and DONE is reported as a changed password.
                // Any other state produces no listener call.
                switch (result.getState()) {
                    case DONE:
                        listener.onPasswordHasBeenChanged();
                        break;
                    case UNKNOWN:
                        listener.onUnknownState();
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // Without these two branches, both exceptions would reach the final else, because
                // they are service exceptions that the network check below excludes.
                if (e instanceof InvalidPasswordException) {
                    Log.e(LOG_TAG, "InvalidPasswordException: ", e);
                    listener.onInvalidPassword();
                } else if (e instanceof CodeMismatchException) {
                    listener.onCodeMismatch();
                } else if (e instanceof AmazonClientException && !(e instanceof AmazonServiceException)) {
                    // Only a client failure that is not a service reply counts as a lost
                    // connection, as in the reset request.
                    listener.noNetworkConnection();
                } else {
                    // An expired code, the service's other refusals and any other failure close
                    // this step, so the user asks for a new code.
                    Log.e(LOG_TAG, "doConfirmForgotPasswordApiCall ", e);
                    listener.onError();
                }
            }
        });
    }

}
