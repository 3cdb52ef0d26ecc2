/*
 * Checks a sign-up confirmation code, sends it to ConfirmSignUpInteractor, and turns the
 * interactor's callbacks into view updates on the UI thread. The view given to the constructor
 * must also be an IMvpBase and an Activity, because progress, messages, resources and threading
 * all go through those casts. The expired-code, invalid-parameter, user-not-found and
 * code-mismatch callbacks call newAttempt, which counts failures and starts a penalty once the
 * count reaches the step's limit. During the penalty window, validateCode makes the user wait a
 * delay after each failure. Resends and confirmations are capped by counters that the interactor
 * raises through codeWasResend and tryingConfirmAccount.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;

public class ConfirmSignUpPresenter implements ConfirmSignUpInteractor.OnConfirmSignUpFinishedListener {
    private final static String LOG_TAG = "ConfirmSignUpPresenter";
    private final Registrator registrator;
    private ConfirmSignUpView mConfirmSignUpView;
    private ConfirmSignUpInteractor mConfirmSignUpInteractor;
    private Resources mResources;
    private IMvpBase mMvpBase;
    private String feedbackMessage;
    private int mCountAccountConfirmationAttempts;
    /**
     * The check is <=, so the confirm call goes out while the counter is 0 or 1. That allows two
     * tries in all, counted through tryingConfirmAccount.
     */
    private static final int NUMBER_LIMIT_ACCOUNT_CONFIRMATION_ATTEMPS = 1;
    private int mNumberTimesCodeWasSent;
    private static final int NUMBER_LIMIT_RESEND_CONFIRMATION_CODE = 3;
    private Step confirmSignupStep;
    /**
     * These penalty settings are copied from the step's configuration in the constructor.
     * progressive_delay, penaltyTime and penaltyStartTime are compared with millisecond
     * differences of System.currentTimeMillis.
     */
    private int maxAttempts;
    private long progressive_delay;
    /**
     * Failures counted by newAttempt in this presenter. It starts at 0, so a penalty flag loaded
     * from the step is not checked until this presenter has seen a failure.
     */
    private int attempts;
    private long penaltyTime;
    /**
     * Time of the latest failure; validateCode measures the required wait from here.
     */
    private long penaltyTimeStamp;
    private boolean penaltyExcessAttempts;
    private long penaltyStartTime;

    /**
     * The casts throw unless the view is an Activity that implements IMvpBase. The step is read
     * once here, and its settings are held in fields from then on.
     */
    ConfirmSignUpPresenter(ConfirmSignUpView confirmSignUpView, ConfirmSignUpInteractor confirmSignUpInteractor) {
        mConfirmSignUpView = confirmSignUpView;
        mConfirmSignUpInteractor = confirmSignUpInteractor;
        mMvpBase = (IMvpBase) confirmSignUpView;
        mResources = ((Activity) mMvpBase).getResources();
        registrator = Registrator.getInstance();
        confirmSignupStep = registrator.getStep("REGISTER", "confirmation code");
        maxAttempts = confirmSignupStep.getAttempts();
        progressive_delay = confirmSignupStep.getProgressive_delay_short();
        penaltyTime = confirmSignupStep.getPenalty_time_excesses_attempts();
        penaltyExcessAttempts = confirmSignupStep.isPenalty_for_attempts();
        penaltyStartTime = confirmSignupStep.getPenalty_start_time();
    }

    interface ConfirmSignUpView {
        void finishActivity();

        void onConfirmedUser();

        void reSendConfirmationCodeDialog();

        void closeResendCodeDialog();

        void clearForm();

        void showValitationMessage(String message);

        void clearValidationMessages();

        void disableConfirmSignup();

        void enableConfirmSignup();

        void waitToTryAgain(String message);
    }

    /**
     * Resends the confirmation code to the user
     */
    void resendCode(final String username) {
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check is <, so with a limit of 3 the resend call is made while the counter
                // is 0 to 2, which allows three requests.
                if (mNumberTimesCodeWasSent < NUMBER_LIMIT_RESEND_CONFIRMATION_CODE) {
                    if (mConfirmSignUpView != null) {
                        mMvpBase.showProgress();
                    }
                    // The resend counter is not raised here; it only grows when the interactor
                    // calls codeWasResend.
                    mConfirmSignUpInteractor.resendSignUp(username, ConfirmSignUpPresenter.this);
                } else {
                    mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_exceededNumberTimesCodeResent), null);
                }
            }
        });
    }

    /**
     * Used to validate the code and to confirm the account
     */
    void validateCode(String username, String code) {
        // Penalty gate. While a penalty is active and a failure has been counted, a call inside
        // the penalty window must come at least progressive_delay after the latest failure. Once
        // the window has passed, the flag, the count and the start time are reset and the stored
        // penalty is removed, so checking goes on.
        if (penaltyExcessAttempts && attempts != 0) {
            long time = System.currentTimeMillis();
            // A penaltyStartTime of 0 makes the difference huge, so this branch is skipped and the
            // reset below runs.
            if (Math.abs(time - penaltyStartTime) < penaltyTime) {
                long elapsedTimeDelay = Math.abs(time - penaltyTimeStamp);
                if (elapsedTimeDelay < progressive_delay) {
                    // Example: progressive_delay 5000 and elapsedTimeDelay 1200 give 3800 / 1000 =
                    // 3 seconds, because integer division drops the remainder; less than one
                    // second left shows 0.
                    int seconds = (int) (progressive_delay - elapsedTimeDelay) / 1000;
                    mConfirmSignUpView.waitToTryAgain("wait " + seconds + " seconds");
                    return;
                }
            } else {
                penaltyExcessAttempts = false;
                attempts = 0;
                penaltyStartTime = 0;
                AuthHelper.removePenaltyExcessAttemps((Activity) mConfirmSignUpView, registrator.getFileKey(), confirmSignupStep);
            }
        }
        // The button stays disabled until a callback from the interactor enables it again; the
        // view's validation message and the exceeded-attempts branch below enable it too.
        mConfirmSignUpView.disableConfirmSignup();
        mConfirmSignUpView.clearValidationMessages();

        boolean isValid = false;

        // A null or empty code stops here with a message, and nothing is sent to the interactor.
        if (code == null || code.isEmpty()) {
            feedbackMessage = mResources.getString(R.string.confirmSignUp_codeNotNull);
        } else {
            isValid = true;
        }

        if (isValid) {
            if (mCountAccountConfirmationAttempts <= NUMBER_LIMIT_ACCOUNT_CONFIRMATION_ATTEMPS) {
                if (mConfirmSignUpView != null) mMvpBase.showProgress();
                mConfirmSignUpInteractor.confirmSignUp(username, code, this);
            } else {
                mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_exceededNumberAttemptsConfirmAccount), null);
                mConfirmSignUpView.enableConfirmSignup();
            }
        } else {
            mConfirmSignUpView.showValitationMessage(feedbackMessage);
        }
    }

    /**
     * Expired code exception callback
     */
    @Override
    public void expiredCodeException() {
        // The failure is counted before the UI work is queued, so a following validateCode already
        // sees the new time stamp.
        newAttempt();
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMvpBase.hideProgress();
                mConfirmSignUpView.enableConfirmSignup();
                // The screen closes only after the user dismisses the expired-code message.
                mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_expiredCodeError), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mConfirmSignUpView.finishActivity();
                    }
                });
            }
        });
    }

    /**
     * Invalid parameter exception callback
     */
    @Override
    public void invalidParameterException() {
        newAttempt();
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfirmSignUpView.enableConfirmSignup();
                mMvpBase.hideProgress();
            }
        });
    }

    /**
     * User confirmed  callback
     */
    @Override
    public void confirmedUser() {
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMvpBase.hideProgress();

                // Records the REGISTER action with a fixed value, then removes the username stored
                // for confirming sign-up.
                registrator.updateAction("REGISTER", "fGakBlYPlAf3i8e8e");
                AuthHelper.removeUsernameToConfirmSignup(registrator);


                // onConfirmedUser runs only once the message is dismissed.
                mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_confirmedUser), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mConfirmSignUpView.onConfirmedUser();
                    }
                });
            }
        });
    }

    /**
     * Resend code has been re sent callback
     */
    @Override
    public void codeHasBeenReSent(String destination) {
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMvpBase.hideProgress();
                // The resend dialog is closed before the success message appears.
                mConfirmSignUpView.closeResendCodeDialog();
                mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_reSendCode), null);
            }
        });
    }

    /**
     * User not found exception callback
     */
    @Override
    public void userNotFound() {
        newAttempt();
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfirmSignUpView.enableConfirmSignup();
                mMvpBase.hideProgress();
                mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_userNotFound), null);
                mConfirmSignUpView.closeResendCodeDialog();
            }
        });
    }

    /**
     * Code mismatch exception callback
     */
    @Override
    public void codeMismatch() {
        newAttempt();
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfirmSignUpView.enableConfirmSignup();
                mMvpBase.hideProgress();
                mMvpBase.showMessage(mResources.getString(R.string.ca19_auth_confirmSignUp_codeMismatchError), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mConfirmSignUpView.clearForm();
                    }
                });
            }
        });
    }

    /**
     * Code was sent callback
     */
    @Override
    public void codeWasResend() {
        // The only place the resend counter rises; resendCode compares it with its limit of 3.
        mNumberTimesCodeWasSent++;
    }

    @Override
    public void tryingConfirmAccount() {
        // Raised by the interactor; validateCode compares it with
        // NUMBER_LIMIT_ACCOUNT_CONFIRMATION_ATTEMPS.
        mCountAccountConfirmationAttempts++;
    }

    /**
     * Not authorized exception callback
     */
    @Override
    public void notAuthorizedException() {
        // Closes the screen directly, without counting a failure or hiding progress.
        mConfirmSignUpView.finishActivity();
    }

    /**
     * No network connection exception  callback
     */
    @Override
    public void noNetworkConnection() {
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A lost connection does not call newAttempt, so it never adds to the penalty
                // count.
                mConfirmSignUpView.enableConfirmSignup();
                mMvpBase.hideProgress();
                mMvpBase.showMessage(mResources.getString(R.string.notNetwork), null);
            }
        });
    }

    /**
     * Records one failure. The penalty starts only when attempts equals maxAttempts while no
     * penalty is active. For example, with maxAttempts 3 the third failure sets the flag, sets the
     * start time and persists it; later failures only move penaltyTimeStamp.
     */
    private void newAttempt() {
        attempts++;
        penaltyTimeStamp = System.currentTimeMillis();
        if (!penaltyExcessAttempts) {
            if (attempts == maxAttempts) {
                penaltyExcessAttempts = true;
                penaltyStartTime = penaltyTimeStamp;
                AuthHelper.persistPenaltyStarTimeToPref(registrator.getFileKey(), penaltyTimeStamp, confirmSignupStep);
            }
        }
    }
}
