/*
 * Validates the sign-up form, slows down repeated failed attempts using limits read from the
 * Registrator's REGISTER step, and passes valid input to the interactor, which reports back
 * through the listener callbacks below. validateCredentials first applies the penalty window and
 * the delay between attempts, then collects field errors into messagesValidation and keeps the
 * accepted values in fields that confirmSignUp later persists. onError counts each failure through
 * newAttempt; reaching maxAttempts starts a penalty whose start time is persisted. Each callback
 * posts its view work through runOnUiThread. The view passed in must also be an Activity and an
 * IMvpBase, since the constructor casts it to both.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Patterns;

import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;
import com.mideto.copa_america_brasil_2019.session.Session;
import com.mideto.copa_america_brasil_2019.session.UploadAccountToDynamoThread;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter implements RegisterInteractor.OnRegisterFinishedListener{
    private static final String LOG_TAG = RegisterActivity.class.getSimpleName();
    /**
     * Failed sign-up calls counted by newAttempt; set back to 0 when a started penalty's window
     * has passed.
     */
    private int attempts;
    private int maxAttempts;
    /**
     * Epoch milliseconds when the current penalty began, or 0 when none; first read from the step
     * at construction.
     */
    private long penaltyStartTime;
    /**
     * Time of the most recent failed attempt, used to enforce progressive_delay between tries.
     */
    private long penaltyTimeStamp;
    private long penaltyTime;
    /**
     * True once a penalty has started, either read from the step or set when attempts reaches
     * maxAttempts.
     */
    private boolean penaltyExcessAttempts;
    private long progressive_delay;
    private RegisterInteractor registerInteractor;
    private RegisterView registerView;
    private IMvpBase mMvpBase;
    private String userId;
    private String name;
    private String email;
    private String country;
    private String password;
    private String registrationDate;
    private Resources resources;
    /**
     * Maps a form field key (name, email, password, repassword, country) to the error text shown
     * beside it.
     */
    private HashMap<String, String> messagesValidation;
    private Registrator registrator;
    private Step signupApiCallStep;

    RegisterPresenter(RegisterView registerView, RegisterInteractor registerInteractor){
        this.registerView = registerView;
        this.registerInteractor = registerInteractor;

        // The same object serves as RegisterView, IMvpBase and Activity, so a view lacking either
        // of the last two fails here with a ClassCastException.
        mMvpBase = (IMvpBase)registerView;
        messagesValidation = new HashMap<>();
        resources = ((Activity) registerView).getResources();

        registrator = Registrator.getInstance();
        // This step supplies every throttle limit read below.
        signupApiCallStep = registrator.getStep("REGISTER", "complete the form");

        maxAttempts = signupApiCallStep.getAttempts();
        progressive_delay = signupApiCallStep.getProgressive_delay_short();
        penaltyTime = signupApiCallStep.getPenalty_time_excesses_attempts();
        penaltyExcessAttempts = signupApiCallStep.isPenalty_for_attempts();
        penaltyStartTime = signupApiCallStep.getPenalty_start_time();

    }

    void validateCredentials(String name, String email, String password, String rePassword, String country) {

        boolean  isValid = true;
        long millis = System.currentTimeMillis();
        // With no penalty, penaltyStartTime is 0, so the difference is the whole epoch time and
        // the window test only passes if penaltyTime exceeds it.
        long elapsedTimePenalty = Math.abs(millis - penaltyStartTime);

        // Within the penalty window, enforce the delay between attempts
        if(elapsedTimePenalty < penaltyTime){
            long elapsedTimeDelay = Math.abs(millis - penaltyTimeStamp);
            if(elapsedTimeDelay < progressive_delay){
                // The int cast applies before the division, which truncates: with
                // progressive_delay 5000 and a failure 1200 ms ago, 3800 / 1000 gives "wait 3
                // seconds".
                int secondsToWaitTry = (int) (progressive_delay - elapsedTimeDelay) / 1000;
                registerView.waitToTryAgain("wait " + secondsToWaitTry + " seconds");
                return;
            }

        }else if(penaltyExcessAttempts && attempts != 0){
            // Once a started penalty's window has passed, the counter and flag reset and the
            // persisted penalty start is removed, so a new run of maxAttempts begins.
            penaltyExcessAttempts = false;
            attempts = 0;
            penaltyStartTime = 0;
            AuthHelper.removePenaltyExcessAttemps((Activity) registerView, registrator.getFileKey(), signupApiCallStep);
        }

        // Disabled until an outcome: the invalid path re-enables it below, and the valid path
        // leaves it to the interactor callbacks.
        registerView.disableSignup();

        // Clear previous errors
        registerView.clearForm(false, false);

        // Every field is checked without stopping early, so all errors are shown together.
        if (name == null || name.isEmpty()) {
            messagesValidation.put("name",resources.getString(R.string.register_nameNotNull));
            isValid = false;
        }

        if (email == null || email.isEmpty()) {
            messagesValidation.put("email",resources.getString(R.string.register_emailNotNull));
            isValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            messagesValidation.put("email",resources.getString(R.string.register_invalidEmail));
            isValid = false;
        }

        if (password == null || password.isEmpty()) {
            messagesValidation.put("password", resources.getString(R.string.register_passwordNotNull));
            isValid = false;
        }else{
            // Passwords shorter than 8 characters are rejected, but the retype is still checked.
            if(password.length()<8){
                messagesValidation.put("password", resources.getString(R.string.register_invalidPassword));
                isValid = false;
            }

            // The retype is checked only when a password was entered.
            if(rePassword == null || rePassword.isEmpty()){
                messagesValidation.put("repassword",resources.getString(R.string.register_typePassAgain));
                isValid = false;
            }else{
                if(!password.equals(rePassword)){
                    messagesValidation.put("repassword",resources.getString(R.string.register_passwordsNotMatch));
                    isValid = false;
                }
            }
        }

        if (country == null || country.isEmpty()) {
            messagesValidation.put("country",resources.getString(R.string.register_countryNotNull));
            isValid = false;
        }

        if (isValid) {
            if(registerView!=null){
                mMvpBase.showProgress();
            }

            // The email doubles as the user id later handed to persistUserAccount in
            // confirmSignUp.
            this.userId = email;
            this.registrationDate = email;
            this.name = name;
            this.email = email;
            this.country = country;
            this.password = password;

            // The outcome arrives later through onSuccess, onError, confirmSignUp or
            // noNetworkConnection.
            registerInteractor.signUp(email, password, this);
        } else{
            registerView.showMessagesLoginForm(messagesValidation);

            this.registerView.enableSignup();

            // Rejected input is not kept, so those fields stay null until a valid submit.
            this.userId = null;
            this.name = null;
            this.email = null;
            this.country = null;
            this.password = null;
        }
    }

    @Override
    public void onSuccess() {

        ((Activity)mMvpBase).runOnUiThread(new Runnable() {
            public void run() {

                /// se completó, lo registramos
                registrator.updateAction("REGISTER", "fGakBlYPlAf3i8e8e");

                registerView.navigateToLogin();

            }
        });
    }

    @Override
    public void onError(final String message) {
        // Counted on the calling thread before the UI is updated, so the next validateCredentials
        // sees the new timestamp.
        newAttempt();

        ((Activity)mMvpBase).runOnUiThread(new Runnable() {
            public void run() {
                mMvpBase.hideProgress();
                registerView.enableSignup();

                // When the dialog is dismissed, a null message closes the activity.
                mMvpBase.showMessage(message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if(message!=null){
                            if(message.equals(resources.getString(R.string.register_userNameExist))){

                            }
                        } else {
                            ((Activity)registerView).finish();
                        }
                    }
                });

            }
        });
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void confirmSignUp(){

        ((Activity)mMvpBase).runOnUiThread(new Runnable() {
            public void run() {

                // The photo is null and the provider is recorded as "amazon".
                Session.getInstance().persistUserAccount(name,userId, "amazon",
                        email, null, country);
                registrator.updateAction("REGISTER", "gRJSYuViEJPatlzdeeYiKNFRyESw2zZ4");
                AuthHelper.persistConfirmSignupUserState(registrator.getFileKey(), email, registrator.getActionByName("REGISTER"));

                registerView.enableSignup();
                mMvpBase.hideProgress();

                mMvpBase.showMessage(resources.getString(R.string.register_verifyYourAccount) + " " +  email,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {

                                    registerView.confirmAccount();
                                }
                            });

                /// now we are going to upload user data to DynamoDB
                UploadAccountToDynamoThread uploadAccountToDynamoThread = new UploadAccountToDynamoThread((Activity) registerView);
                uploadAccountToDynamoThread.start();
            }
        });
    }

    @Override
    public void noNetworkConnection() {

        ((Activity)mMvpBase).runOnUiThread(new Runnable() {
            public void run() {
                mMvpBase.hideProgress();
                mMvpBase.showMessage(resources.getString(R.string.notNetwork), null);
                registerView.enableSignup();
            }
        });
    }

    /**
     * Example with maxAttempts 3: the third failure sets penaltyExcessAttempts, copies its
     * timestamp to penaltyStartTime and persists it. Later failures only refresh penaltyTimeStamp
     * until the window passes and validateCredentials resets the counter.
     */
    private void newAttempt(){
        attempts++;
        penaltyTimeStamp = System.currentTimeMillis();
        if(!penaltyExcessAttempts){
            if(attempts == maxAttempts){
                penaltyExcessAttempts = true;
                penaltyStartTime = penaltyTimeStamp;

                AuthHelper.persistPenaltyStarTimeToPref(registrator.getFileKey(), penaltyTimeStamp, signupApiCallStep);
            }
        }
    }

    /**
     * Implemented by the register activity; the presenter drives the form state only through these
     * calls.
     */
    interface RegisterView {
        void showMessagesLoginForm(Map<String, String> messagesValidation);
        void disableSignup();
        void enableSignup();
        void navigateToLogin();
        void confirmAccount();
        void clearForm(boolean email, boolean password);
        void waitToTryAgain(String message);
    }
}
