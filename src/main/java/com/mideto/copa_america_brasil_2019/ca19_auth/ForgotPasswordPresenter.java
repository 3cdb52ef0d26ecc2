/*
 * Drives a password-reset flow with two steps: the account search by email, and the confirmation
 * of a new password with a verification code. Each public entry point validates its form and calls
 * the interactor, which reports back through the listener callbacks below. Before a request is
 * sent, a lockout gate based on the Registrator's step limits may hold it back. Failures feed
 * newAttempt(), which advances the per-step counter the gate reads. Every user-facing message goes
 * through showMessage() on the UI thread, and several dismiss listeners move the UI on to the next
 * dialog.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;

import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordPresenter implements ForgotPasswordInteractor.OnForgotPasswordFinishedListener {

    private static final String LOG_TAG = "ForgotPasswordPresenter";

    private final Resources resources;

    /**
     * Both fields point at the same object: the constructor casts the view to IMvpBase.
     */
    private IForgotPassword mForgotPassword;
    private IMvpBase mMvpBase;

    private ForgotPasswordInteractor mForgotPasswordInteractor;
    /**
     * Holds only the most recent email-form error, which is overwritten on each failing check.
     */
    private String messageValidation;
    /**
     * Maps the keys "code", "password" and "repassword" to error texts for the confirm dialog; a
     * later put for the same key replaces the earlier text.
     */
    private HashMap<String, String> messagesValidation;

    // Variables of action
    private Step currentStep;
    private Registrator registrator;
    /**
     * Lockout state for currentStep. The time fields are epoch milliseconds: penaltyTimeStamp is
     * the last failure, and penaltyStartTime is when the lockout window opened.
     */
    private int attempts;
    private long progressive_delay;
    private int maxAttempts;
    private boolean penaltyExcessAttempts;
    private long penaltyTime;
    private long penaltyTimeStamp;
    private long penaltyStartTime;

    /**
     * The view must also implement IMvpBase and be an Activity, or the casts throw
     * ClassCastException. Resources are read once here for all later string lookups.
     */
    ForgotPasswordPresenter(IForgotPassword forgotPassword, ForgotPasswordInteractor forgotPasswordInteractor, Registrator registrator) {
        mForgotPassword = forgotPassword;
        mForgotPasswordInteractor = forgotPasswordInteractor;
        mMvpBase = (IMvpBase) forgotPassword;
        resources = ((Activity) forgotPassword).getResources();
        this.registrator = registrator;
        messagesValidation = new HashMap<>();
    }

    void forgotPassword(String email) {
        // The limits are reloaded only when the step changes, so repeated searches keep their
        // attempt count while switching steps resets it to zero.
        if(currentStep == null || !currentStep.getName().equals("search account"))
            initPenaltyTimes("search account");

        // The gate applies only once a lockout is active and at least one failure has been
        // counted.
        if(penaltyExcessAttempts && attempts != 0) {
            long now = System.currentTimeMillis();
            long lapse = Math.abs(now - penaltyStartTime);

            // Inside the lockout window, a new try is refused only until progressive_delay has
            // passed since the last failure; after that it goes through.
            if(lapse < penaltyTime) {
                lapse = Math.abs(now - penaltyTimeStamp);
                if (lapse < progressive_delay) {
                    // Example: progressive_delay 5000 with the last failure 2500 ms ago gives
                    // lapse 2500, and (5000 - 2500) / 1000 truncates to 2 seconds.
                    int seconds = (int) (progressive_delay - lapse) / 1000;
                    mMvpBase.waitToTryAgain("wait " + seconds + " seconds");
                    return;
                }
            } else {
                // The lockout window has ended, so the in-memory state is cleared and the stored
                // lockout for this step is removed.
                penaltyExcessAttempts = false;
                attempts = 0;
                penaltyStartTime = 0;
                AuthHelper.removePenaltyExcessAttemps((Activity) mMvpBase, registrator.getFileKey(), currentStep);
            }
        }

        // The button is disabled before validation so that no second request can start while this
        // one is in flight.
        mForgotPassword.disableForgotPassword();
        mForgotPassword.clearFeedbackMessagesFPDialog();

        boolean formOkay = true;
        // An empty email is reported before format is checked, so only one email error shows at a
        // time.
        if(email == null || email.isEmpty()) {
            formOkay = false;
            messageValidation = resources.getString(R.string.login_emailNotNull);
        } else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            formOkay = false;
            messageValidation = resources.getString(R.string.login_invalidEmail);
        }

        if(formOkay) {
            if(mForgotPassword != null) {
                mMvpBase.showProgress();
            }

            // The result arrives later through one of this class's listener methods, not as a
            // return value.
            mForgotPasswordInteractor.doForgotPasswordApiCall(email, this);
        } else {
            mForgotPassword.showMessagesForgotPasswordDlg(messageValidation);
        }
    }

    void confirmForgotPassword(String password, String repassword, String verificationCode) {
        // Same gate as the search step, but with the limits of the "confirmation code" step.
        if(currentStep == null || !currentStep.getName().equals("confirmation code"))
            initPenaltyTimes("confirmation code");

        if(penaltyExcessAttempts && attempts != 0) {
            long now = System.currentTimeMillis();
            long lapse = Math.abs(now - penaltyStartTime);

            if(lapse < penaltyTime) {
                lapse = Math.abs(now - penaltyTimeStamp);
                if (lapse < progressive_delay) {
                    int seconds = (int) (progressive_delay - lapse) / 1000;
                    mMvpBase.waitToTryAgain("wait " + seconds + " seconds");
                    return;
                }
            } else {
                penaltyExcessAttempts = false;
                attempts = 0;
                penaltyStartTime = 0;
                AuthHelper.removePenaltyExcessAttemps((Activity) mMvpBase, registrator.getFileKey(), currentStep);
            }
        }

        // The confirm dialog must already exist here, since it is used without a null check.
        ForgotPasswordConfirmDialog confirmDialog = mForgotPassword.getConfirmForgotPasswordDialog();
        confirmDialog.disableConfirmForgotPassword();
        confirmDialog.clearFeedbackMessages();

        boolean formOkay = true;
        // Every field is checked so that all errors show together, not just the first one.
        if(verificationCode == null || verificationCode.isEmpty()) {
            formOkay = false;
            messagesValidation.put("code", resources.getString(R.string.forgotPassword_codeNotNull));
        }

        if(password == null || password.isEmpty()) {
            formOkay = false;
            messagesValidation.put("password", resources.getString(R.string.forgotPassword_passwordNotNull));
        } else {
            // A password shorter than 8 characters is flagged, but the retype is still compared.
            // Example: "abc" against "abd" yields both a "password" and a "repassword" entry.
            if(password.length() < 8) {
                formOkay = false;
                messagesValidation.put("password", resources.getString(R.string.forgotPassword_invalidPassword));
            }

            if(repassword == null || repassword.isEmpty()) {
                formOkay = false;
                messagesValidation.put("repassword", resources.getString(R.string.forgotPassword_typePassAgain));
            } else {
                if(!password.equals(repassword)) {
                    formOkay = false;
                    messagesValidation.put("repassword", resources.getString(R.string.forgotPassword_passwordsNotMatch));
                }
            }
        }

        // On failure the button is re-enabled right away, because no request was sent.
        if(formOkay) {
            confirmDialog.showProgress();
            mForgotPasswordInteractor.doConfirmForgotPasswordApiCall(password, verificationCode, this);
        } else {
            confirmDialog.showValitationMessages(messagesValidation);
            confirmDialog.enableConfirmForgotPassword();
        }
    }

    /**
     * This copies the step's limits into fields and starts the step's count of failures anew. The
     * registrator must return a non-null step for the "FORGOT PASSWORD" action and the given name,
     * or a NullPointerException follows.
     */
    private void initPenaltyTimes(String actionName) {
        // Init penalty times
        currentStep = registrator.getStep("FORGOT PASSWORD", actionName);
        attempts = 0;
        maxAttempts = currentStep.getAttempts();
        progressive_delay = currentStep.getProgressive_delay_short();
        penaltyTime = currentStep.getPenalty_time_excesses_attempts();
        penaltyExcessAttempts = currentStep.isPenalty_for_attempts();
        penaltyStartTime = currentStep.getPenalty_start_time();
    }

    /**
     * Ends the spinner only; it counts no attempt and shows no message.
     */
    @Override
    public void onDoneState() {
        mMvpBase.hideProgress();
    }

    @Override
    public void onConfirmationCode() {
        // Records the step change with a fixed key. On dismiss, the email dialog closes and the
        // confirm dialog opens, so the user moves on only after reading the notice.
        registrator.updateAction("FORGOT PASSWORD", "pHtIAevcI6iqGSASQcfPHcr6IU2Cya7D");

        // Show message
        showMessage(resources.getString(R.string.ca19_auth_forgotPassword_verificationCodeWasSent), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(mForgotPassword.getForgotPasswordDialog() != null) {
                    mForgotPassword.getForgotPasswordDialog().dismiss();
                }

                mForgotPassword.openConfirmForgotPasswordDialog();
            }
        });
    }

    @Override
    public void onUnknownState() {
        mMvpBase.hideProgress();
        showMessage("Unknown state", null);
    }

    /**
     * Each search failure below counts one attempt toward lockout before the user sees the error,
     * and dismissing the message re-enables the search button.
     */
    @Override
    public void onForgotPasswordError() {
        // Update state action
        newAttempt();

        // Show message
        showMessage(resources.getString(R.string.forgotPassword_error), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mForgotPassword.enableForgotPassword();
                mForgotPassword.clearFeedbackMessagesFPDialog();
            }
        });
    }

    /**
     * Handled like a generic error, with the same text, and counted as an attempt.
     */
    @Override
    public void onForgotPasswordInvalidParameter() {
        // Update state action
        newAttempt();

        // Show message
        showMessage(resources.getString(R.string.forgotPassword_error), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mForgotPassword.clearFeedbackMessagesFPDialog();
                mForgotPassword.enableForgotPassword();
            }
        });
    }

    /**
     * A wrong email still counts as a failed attempt.
     */
    @Override
    public void onForgotPasswordUserNotFound() {
        // Update state action
        newAttempt();

        // Show message
        showMessage(resources.getString(R.string.forgotPassword_userNotFound), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mForgotPassword.clearFeedbackMessagesFPDialog();
                mForgotPassword.enableForgotPassword();
            }
        });
    }

    @Override
    public void onPasswordHasBeenChanged() {
        // Uses the same action key as onError, and closes the confirm dialog once the message is
        // dismissed.
        registrator.updateAction("FORGOT PASSWORD", "kVL89tllcp6ZBAFUQWHXGZOB9sSZaVqm");

        // Show message
        showMessage(resources.getString(R.string.forgotPassword_passwordHasBeenChanged), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(mForgotPassword.getConfirmForgotPasswordDialog() != null) {
                    mForgotPassword.getConfirmForgotPasswordDialog().dismiss();
                }
            }
        });
    }

    @Override
    public void onInvalidPassword() {
        // Update state action
        newAttempt();

        // The dialog is looked up before posting. If it is null, the attempt is still counted but
        // no message is shown.
        final ForgotPasswordConfirmDialog dialogConfirm = mForgotPassword.getConfirmForgotPasswordDialog();
        ((Activity) mForgotPassword).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialogConfirm != null) {
                    showMessage(resources.getString(R.string.forgotPassword_invalidPassword), null);
                    dialogConfirm.clearFeedbackMessages();
                    dialogConfirm.enableConfirmForgotPassword();
                    dialogConfirm.hideProgress();
                }
            }
        });
    }

    /**
     * Same flow as onInvalidPassword, with the code-mismatch text.
     */
    @Override
    public void onCodeMismatch() {
        // Update state action
        newAttempt();

        final ForgotPasswordConfirmDialog dialogConfirm = mForgotPassword.getConfirmForgotPasswordDialog();
        ((Activity) mForgotPassword).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialogConfirm != null) {
                    showMessage(resources.getString(R.string.forgotPassword_codeMismatch), null);
                    dialogConfirm.clearFeedbackMessages();
                    dialogConfirm.enableConfirmForgotPassword();
                    dialogConfirm.hideProgress();
                }
            }
        });
    }

    /**
     * Counts the failure, then records the action with the key that onPasswordHasBeenChanged also
     * uses, and on dismiss closes the confirm dialog.
     */
    @Override
    public void onError() {
        // Update state action
        newAttempt();
        registrator.updateAction("FORGOT PASSWORD", "kVL89tllcp6ZBAFUQWHXGZOB9sSZaVqm");

        // Show message
        showMessage(resources.getString(R.string.forgotPassword_error), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(mForgotPassword.getConfirmForgotPasswordDialog() != null) {
                    mForgotPassword.getConfirmForgotPasswordDialog().dismiss();
                }
            }
        });
    }

    /**
     * No attempt is counted for a lost connection. On dismiss, whichever dialogs exist are
     * re-enabled so the user can retry.
     */
    @Override
    public void noNetworkConnection() {
        // Show message
        showMessage(resources.getString(R.string.notNetwork), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ForgotPasswordConfirmDialog confirmDialog = mForgotPassword.getConfirmForgotPasswordDialog();
                if(confirmDialog != null) {
                    confirmDialog.clearFeedbackMessages();
                    confirmDialog.enableConfirmForgotPassword();
                    confirmDialog.hideProgress();
                }
                if(mForgotPassword != null)
                    mForgotPassword.enableForgotPassword();
            }
        });
    }

    /**
     * runOnUiThread runs the code at once on the UI thread and posts it otherwise, so callbacks
     * can call this from any thread.
     */
    private void showMessage(final String message, final DialogInterface.OnDismissListener listener) {
        ((Activity) mMvpBase).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMvpBase.showMessage(message, listener);
            }
        });
    }

    /*
    Update all components that operate with the state action of the user
     */
    private void newAttempt() {
        // Example with maxAttempts 3: the third failure opens the lockout window and saves its
        // start time. Later failures only refresh penaltyTimeStamp, which sets the progressive
        // delay.
        attempts++;
        penaltyTimeStamp = System.currentTimeMillis();

        if(!penaltyExcessAttempts && attempts == maxAttempts) {
            penaltyExcessAttempts = true;
            penaltyStartTime = penaltyTimeStamp;
            AuthHelper.persistPenaltyStarTimeToPref(registrator.getFileKey(), penaltyTimeStamp, currentStep);
        }
    }

    /**
     * The view contract for the email dialog and for reaching the confirm dialog.
     */
    interface IForgotPassword {
        void openForgotPasswordDialog();
        AlertDialog getForgotPasswordDialog();
        void enableForgotPassword();
        void disableForgotPassword();
        void clearFeedbackMessagesFPDialog();
        void showMessagesForgotPasswordDlg(String message);
        void openConfirmForgotPasswordDialog();
        ForgotPasswordConfirmDialog getConfirmForgotPasswordDialog();
        void confirmForgotPassword(String password, String repassword, String verificationCode);
    }

    /**
     * The confirm dialog's contract, with its own progress display and a per-field validation map.
     */
    interface IConfirmForgotPassword {
        void enableConfirmForgotPassword();
        void disableConfirmForgotPassword();
        void clearFeedbackMessages();
        void showValitationMessages(Map<String, String> validationMessages);
        void showProgress();
        void hideProgress();
        void showMessage(String message, DialogInterface.OnDismissListener listener);
    }
}
