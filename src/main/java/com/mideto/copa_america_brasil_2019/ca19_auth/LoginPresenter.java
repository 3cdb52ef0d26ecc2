/*
 * Presents the login screen: validates the email and password, and hands valid credentials to the
 * LoginInteractor with this presenter as its result listener. Each listener callback posts its
 * view updates through runOnUiThread. A successful login starts a thread that reports back through
 * the Handler field, which leads to either the home screen or a sign-out. Failed logins feed a
 * throttle, configured from the registrator's "LOGIN"/"api call" step. Once the attempt limit is
 * reached inside the penalty window, each retry must wait a fixed delay after the last failure.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;

import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;
import com.mideto.copa_america_brasil_2019.session.RetrieveSessionFromDynamoThread;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements LoginInteractor.OnLoginFinishedListener {
    static final String LOG_TAG = "LoginPresenter";
    public static final int SUCCESS_RETRIEVING_USER_DATA_FROM_DYNAMO = 1;
    public static final int ERROR_RETRIEVING_USER_DATA_FROM_DYNAMO = 2;
    public static final int RETRIEVE_USER_DATA_FROM_DYNAMO = 3;
    /**
     * The view is also cast to IMvpBase and Activity, so the object passed in must implement both
     * types or construction throws ClassCastException.
     */
    private LoginInteractor loginInteractor;
    private IMvpBase mBaseMvp;
    private LoginView loginView;
    private Resources mResources;
    /**
     * Maps the field keys "email" and "password" to localized error texts for
     * showMessagesLoginForm.
     */
    private HashMap<String, String> messagesValidation;
    private String username;


    // SECURITY
    private Step signinApiCallStep;
    private Registrator registrator;
    /**
     * Number of failures that switches the penalty on; newAttempt compares it with ==, so only the
     * exact count triggers it.
     */
    private int maxAttempts;
    private int attempts;
    /**
     * Milliseconds a retry must wait after the latest failure while the penalty is active.
     */
    private long progressive_delay;
    private long penaltyTime;
    /**
     * Epoch milliseconds when the penalty began; the penalty lasts penaltyTime milliseconds from
     * this point.
     */
    private long penaltyStartTime;
    private boolean penaltyExcessAttempts;
    /**
     * Time of the most recent counted failure, used to measure the progressive delay.
     */
    private long penaltyTimeStamp;

    LoginPresenter(LoginView loginView, LoginInteractor loginInteractor, Registrator registrator) {
        this.loginView = loginView;
        this.loginInteractor = loginInteractor;
        this.mBaseMvp = (IMvpBase) loginView;
        this.mResources = ((Activity)loginView).getResources();
        this.registrator = registrator;
        messagesValidation = new HashMap<>();

        // SECURITY
        signinApiCallStep = registrator.getStep("LOGIN", "api call");
        // All throttle settings are copied once from the step here. A penalty flag restored as
        // true only takes effect after a failure in this presenter, because attempts starts at 0.
        maxAttempts = signinApiCallStep.getAttempts();
        progressive_delay = signinApiCallStep.getProgressive_delay_short();
        penaltyTime = signinApiCallStep.getPenalty_time_excesses_attempts();
        penaltyExcessAttempts = signinApiCallStep.isPenalty_for_attempts();
        penaltyStartTime = signinApiCallStep.getPenalty_start_time();
    }

    void validateCredentials(String email, String password) {

        // SECURITY
        if(penaltyExcessAttempts && attempts != 0) {
            long nowTime = System.currentTimeMillis();
            // Math.abs keeps the window check working if the clock runs backwards. For example,
            // with penaltyTime 60000 and the penalty started 45000 ms ago, the retry is still
            // inside the window and the delay check applies.
            if(Math.abs(nowTime - penaltyStartTime) < penaltyTime){
                long elapsedTimeDelay = Math.abs(nowTime - penaltyTimeStamp);
                if(elapsedTimeDelay < progressive_delay) {
                    // The int cast applies to the difference before the division, so seconds are
                    // truncated. With progressive_delay 30000 and 12500 ms elapsed, the text is "wait
                    // 17 seconds".
                    this.loginView.waitToTryAgain("wait "+(int)(progressive_delay-elapsedTimeDelay)/1000+" seconds");
                    return;
                }
            } else {
                // The penalty window has passed, so the counters are reset in memory and through
                // AuthHelper. This lets the next maxAttempts failures start a new penalty.
                penaltyExcessAttempts = false;
                attempts = 0;
                penaltyStartTime = 0;
                AuthHelper.removePenaltyExcessAttemps((Activity)mBaseMvp,registrator.getFileKey(),signinApiCallStep);
            }
        }
        // Sign-in stays disabled until a callback or the validation-failure branch re-enables it,
        // which prevents a second submission while one is in flight.
        this.loginView.disableSignin();
        this.loginView.clearLoginForm(false, false);

        boolean isValid = true;
        if (email == null || email.isEmpty()) {
            messagesValidation.put("email", mResources.getString(R.string.login_emailNotNull));
            isValid = false;
        } else {
            // The whole string must match Android's EMAIL_ADDRESS pattern, not just a substring.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                messagesValidation.put("email", mResources.getString(R.string.login_invalidEmail));
                isValid = false;
            }
        }

        if (password == null || password.isEmpty()) {
            messagesValidation.put("password", mResources.getString(R.string.login_passwordNotNull));
            isValid = false;
        }

        this.loginView.showMessagesLoginForm(messagesValidation);

        if (isValid) {
            if (loginView != null) {
                mBaseMvp.showProgress();
            }
            // Kept so that userIsNotConfirmed can pass the submitted email to the view later.
            this.username = email;
            loginInteractor.login(email, password, this);

        } else {
            this.loginView.showMessagesLoginForm(messagesValidation);
            this.loginView.enableSignin();
        }
    }

    void onDestroy() {
        // Callbacks that check loginView for null then skip their UI work once the screen is gone.
        loginView = null;
    }

    @Override
    public void invalidParameter() {
        // Invalid parameters, an unconfirmed user, an unknown user and a rejected password each
        // count as a failed attempt. Network errors do not.
        newAttempt();
        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    mBaseMvp.showMessage(mResources.getString(R.string.ca19_auth_login_invalidParameter), null);
                    loginView.enableSignin();
                }
            }
        });
    }

    @Override
    public void userIsNotConfirmed() {
        newAttempt();
        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    mBaseMvp.showMessage(mResources.getString(R.string.ca19_auth_login_confirmYourAccount), null);
                    loginView.userIsNotConfirmed(username);
                    loginView.enableSignin();
                }
            }
        });
    }

    @Override
    public void userNotFound() {
        newAttempt();
        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    loginView.clearLoginForm(false, true);
                    mBaseMvp.showMessage(mResources.getString(R.string.ca19_auth_login_userNotFound), null);
                    loginView.enableSignin();
                }
            }
        });
    }

    @Override
    public void onSuccess(String userId) {
        // Updates the "FORGOT PASSWORD" action on the registrator before the session is loaded.
        registrator.updateAction("FORGOT PASSWORD", "kVL89tllcp6ZBAFUQWHXGZOB9sSZaVqm");
        // The progress indicator stays visible here. It is hidden only when the handler receives
        // the success or error code.
        RetrieveSessionFromDynamoThread retrieveSessionFromDynamoThread = new RetrieveSessionFromDynamoThread(handler, userId);
        retrieveSessionFromDynamoThread.start();
    }

    @Override
    public void notAuthorized() {
        newAttempt();
        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    mBaseMvp.showMessage(mResources.getString(R.string.ca19_auth_login_notAuthorized), null);
                    loginView.clearLoginForm(false, true);
                    loginView.enableSignin();
                }
            }
        });
    }


    @Override
    public void passwordVerificationCodeWasSent() {
        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other callbacks, this one does not check loginView for null and does
                // not count an attempt.
                mBaseMvp.hideProgress();
                mBaseMvp.showMessage(mResources.getString(R.string.ca19_auth_login_passwordVerificationCodeSent), null);
                loginView.enableSignin();
            }
        });
    }

    void navigateToHome() {
        Log.e(LOG_TAG, "SUCCESS_RETRIEVING_USER_DATA_FROM_DYNAMO: navigateToHome");
        ((Activity) mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    loginView.navigateToHome();
                }
            }
        });
    }
    /**
     * Runs when the handler receives ERROR_RETRIEVING_USER_DATA_FROM_DYNAMO. It signs out of AWS
     * before showing the error and re-enabling sign-in.
     */
    private void onErrorRetrievingUserDataFromDynamo() {
        //USER DONT HAVE SESSION PRESENCE IN DYNAMO! SIGN OUT
        Session.getInstance().signOutAws();

        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    mBaseMvp.showMessage(mResources.getString(R.string.loginPresenter_errorRetrievingDataFromDynamo), null);
                    loginView.enableSignin();
                }
            }
        });
    }
    @Override
    public void noNetworkConnection() {

        ((Activity)mBaseMvp).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginView != null) {
                    mBaseMvp.hideProgress();
                    mBaseMvp.showMessage(mResources.getString(R.string.notNetwork), null);
                    loginView.enableSignin();
                }
            }
        });
    }

    /**
     * Counts one failure and stamps its time. On reaching maxAttempts it starts the penalty and
     * persists the start time. For example, with maxAttempts 3 and no penalty active, the third
     * failure starts it and later failures only refresh penaltyTimeStamp.
     */
    private void newAttempt(){
        attempts++;
        penaltyTimeStamp = System.currentTimeMillis();
        if(penaltyExcessAttempts == false && attempts == maxAttempts) {
            penaltyExcessAttempts = true;
            penaltyStartTime = penaltyTimeStamp;
            AuthHelper.persistPenaltyStarTimeToPref(registrator.getFileKey(), penaltyTimeStamp, signinApiCallStep);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler () {
        @Override
        public void handleMessage(Message statusMessage) {
            switch (statusMessage.what)
            {
                case SUCCESS_RETRIEVING_USER_DATA_FROM_DYNAMO: {
                    navigateToHome();
                    break;
                }

                case ERROR_RETRIEVING_USER_DATA_FROM_DYNAMO: {
                    onErrorRetrievingUserDataFromDynamo();
                    break;
                }
            }
        }
    };


    /**
     * Screen callbacks the presenter drives; the implementing object must also be an Activity and
     * an IMvpBase.
     */
    interface LoginView {
        /**
         * The two flags select whether the email and password fields are cleared; userNotFound and
         * notAuthorized pass (false, true).
         */
        void clearLoginForm(boolean email, boolean password);

        void showMessagesLoginForm(Map<String, String> hashMap);

        void userIsNotConfirmed(String user);

        void navigateToHome();

        void enableSignin();
        void disableSignin();
        /**
         * Receives the already formatted "wait N seconds" text while a retry is blocked.
         */
        void waitToTryAgain(String message);
    }
}
