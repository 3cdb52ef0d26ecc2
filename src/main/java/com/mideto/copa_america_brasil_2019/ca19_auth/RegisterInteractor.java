/*
 * Registers a new account through AWSMobileClient, with the email serving as both the user name
 * and the "email" attribute. The SDK outcome is turned into one of four OnRegisterFinishedListener
 * callbacks. An unconfirmed result asks for confirmation and a confirmed one reports success.
 * Errors become a localized message or, for a failure the service did not answer, a network notice.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.content.res.Resources;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterInteractor {

    private static final String LOG_TAG = "RegisterInteractor";
    private Resources resources;

    RegisterInteractor() {
        // Resources come from the application context once, so error messages can be looked up
        // inside SDK callbacks without an activity.
        this.resources = CopaAmerica2019.getAppContext().getResources();
    }

    //sign up users with AWSMobileClient, using the email as user name
    void signUp(final String email, String password, final OnRegisterFinishedListener listener) {
        Map<String, String> signupDetails = new HashMap<>();
        // Add user details as needed
        signupDetails.put("email", email);
        // The null argument passes no validation data; the SDK reports its answer through the
        // callback only.
        AWSMobileClient.getInstance().signUp(email, password, signupDetails, null,
                new Callback<SignUpResult>() {
                    @Override
                    public void onResult(final SignUpResult signUpResult) {
                        Log.e(LOG_TAG, "Sign-up callback state: " + signUpResult.getConfirmationState());
                        // A false confirmation state means a code was sent to the destination
                        // logged below and must be entered before the account can be used.
                        if (!signUpResult.getConfirmationState()) {
                            Log.e(LOG_TAG, "Confirm sign-up with: " + signUpResult.getUserCodeDeliveryDetails().getDestination());
                            listener.confirmSignUp();
                        } else {
                            Log.e(LOG_TAG, "Sign-up done.");
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                        // The specific Cognito exceptions are tested first because they are
                        // subclasses of AmazonClientException and would otherwise be reported as a
                        // network problem.
                        if (error instanceof InvalidParameterException || error instanceof InvalidPasswordException) {
                            listener.onError(resources.getString(R.string.register_invalidPassword));
                        } else if (error instanceof UsernameExistsException) {
                            listener.onError(resources.getString(R.string.register_userNameExist));
                        } else if (error instanceof AmazonClientException && !(error instanceof AmazonServiceException)) {
                            // A client-side failure that the service did not answer is treated as
                            // a missing connection rather than shown as a message.
                            listener.noNetworkConnection();
                        } else {
                            error.printStackTrace();
                            Log.d(LOG_TAG, "Exception: ", error);
                            listener.onError(resources.getString(R.string.register_error));
                        }
                    }
                });
    }

    /**
     * Exactly one of these methods is called for each signUp call.
     */
    interface OnRegisterFinishedListener {
        void noNetworkConnection();
        void confirmSignUp();
        void onSuccess();
        void onError(String message);
    }
}
