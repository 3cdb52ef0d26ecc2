/*
 * Completes a Facebook login. It fetches the user's id, name and email with a Graph request, then
 * uses the current Facebook token for an AWSMobileClient federated sign-in. On success the account
 * is stored in the Session, a SUCCESS message makes the handler navigate home, and the account is
 * uploaded on a background thread. Control runs retrieveUserDataFromFacebook, the Graph callback,
 * federatedSignIn, then onResult posted to the UI thread. If federated sign-in fails, the Facebook
 * session is signed out.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.IdentityProvider;
import com.amazonaws.mobile.client.UserStateDetails;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.session.Session;
import com.mideto.copa_america_brasil_2019.session.UploadAccountToDynamoThread;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSigninPresenter {

    private static final String LOG_TAG = "SocialSigninPresenter";
    /**
     * Typed as LoginView but also cast to Activity for runOnUiThread, which is why the constructor
     * takes a LoginActivity.
     */
    private LoginPresenter.LoginView loginView;

    private Registrator registrator;

    /**
     * Message codes for the handler; only SUCCESS is acted on.
     */
    static final int SUCCESS = 1;
    static final int RETRIEVE_USER_DATA_FROM_FACEBOOK = 2;

    private LoginResult loginResult;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == SUCCESS) {

                Log.e(LOG_TAG, "SUCCESS_RETRIEVING_USER_DATA_FROM_DYNAMO: navigateToHome");
                loginView.navigateToHome();

            }
        }
    };

    public SocialSigninPresenter(LoginActivity loginView, LoginResult loginResult){
        this.loginView = loginView;
        registrator = Registrator.getInstance();

        this.loginResult = loginResult;
    }

    private void federatedSignIn(final String provider, final JSONObject userObject) {

        // Any exception thrown while starting this call propagates to the catch in
        // retrieveUserDataFromFacebook, where it is printed.
        AWSMobileClient.getInstance().federatedSignIn(provider, AccessToken.getCurrentAccessToken().getToken(), new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
            @Override
            public void onResult(final UserStateDetails userStateDetails) {

                ((Activity)loginView).runOnUiThread(new Runnable() {
                    public void run() {

                        try {

                            Log.d(LOG_TAG, userStateDetails.getUserState().toString());

                            // getString throws JSONException when a field is missing, e.g. email
                            // if the user didn't grant it; then no session is saved, navigation
                            // doesn't happen and no account is uploaded.
                            Session.getInstance().persistUserAccount(userObject.getString("name"), userObject.getString("id"), "facebook",
                                    userObject.getString("email"), "http://graph.facebook.com/" + userObject.getString("id") + "/picture?type=normal", null);

                            // SUCCESS is passed as both the what code and the message object.
                            Message msg = handler.obtainMessage(SUCCESS, SUCCESS);
                            handler.sendMessage(msg);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning here also skips the upload below.
                            return;
                        }

                        /// now we are going to upload user data to DynamoDB
                        UploadAccountToDynamoThread uploadAccountToDynamoThread = new UploadAccountToDynamoThread((Activity) loginView);
                        uploadAccountToDynamoThread.start();
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // Nothing is shown to the user on this path.
                Session.getInstance().signOutFacebook();
            }
        });
    }

    void retrieveUserDataFromFacebook() {

        // The Graph /me request uses the token from the login result, while federatedSignIn reads
        // the current access token.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A failed request (no network, a token no longer current) answers no
                        // profile, so there is nobody to sign in.
                        if (object == null) {
                            return;
                        }
                        try {
                            federatedSignIn(IdentityProvider.FACEBOOK.toString(), object);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Asks for exactly the three fields that federatedSignIn reads.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
