/*
 * Runs the email and password sign-in screen. Form fields feed a LoginPresenter, and the
 * forgot-password menu item feeds a ForgotPasswordPresenter. The activity implements both
 * presenters' view callbacks, so they can toggle buttons, show progress and field feedback, and
 * navigate. The sign-in button only acts once onResume's AWSMobileClient initialization callback
 * sets isAWSMobileClient. Registrator's current step for the register and forgot-password actions
 * picks the screen or dialog to open, by comparing step ids to fixed values. Facebook login
 * results go to SocialSigninPresenter, and onActivityResult splits results between sign-up
 * confirmation and the Facebook callback manager.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.mideto.copa_america_brasil_2019.CA19Activity;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.util.Map;

public class LoginActivity extends CA19Activity implements IMvpBase, LoginPresenter.LoginView,
        ForgotPasswordPresenter.IForgotPassword {

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    /**
     * Boolean intent extra read in onCreate. When it is absent it defaults to true, and that
     * default allows the automatic redirect to sign-up confirmation.
     */
    public static final String FLAG_LOGIN_ACTIVITY_WITH_PREVIOUS_FLOW = "FLAG_LOGIN_ACTIVITY_WITH_PREVIOUS_FLOW";

    /**
     * Written only by the initialize callbacks in onResume: true after a result, false after an
     * error. The sign-in click handler ignores taps while it is false.
     */
    private boolean isAWSMobileClient;
    private ProgressBar mProgressBar;
    private EditText mEmail;
    private EditText mPassword;

    private LoginPresenter mLoginPresenter;
    private ForgotPasswordPresenter mForgotPasswordPresenter;

    private TextWatcher mTwEmail;
    /**
     * Reassigned each time openForgotPasswordDialog builds a dialog, and bound to that dialog's
     * own email field and feedback view.
     */
    private TextWatcher mTwFPEmail;
    private TextWatcher mTwPassword;

    private Registrator mRegistrator;
    private Button mBtnSignin;
    private TextView mTvEmailFeedback;
    private TextView mTvPasswordFeedback;
    /**
     * Null until the forgot-password dialog is first opened. The enable, disable and feedback
     * methods check for null, so presenter callbacks made before then do nothing.
     */
    private AlertDialog mDlgForgotPassword;
    /**
     * Set by openConfirmForgotPasswordDialog and returned to the presenter by
     * getConfirmForgotPasswordDialog. It is null before the first opening.
     */
    private ForgotPasswordConfirmDialog mDlgConfirmPass;

    /**
     * Must receive activity results for the Facebook button callback to fire; onActivityResult
     * forwards every request code except the sign-up confirmation one.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Sign-in stays inert from creation until onResume's initialization reports a result.
        isAWSMobileClient = false;

        boolean isNewTask = getIntent().getBooleanExtra(FLAG_LOGIN_ACTIVITY_WITH_PREVIOUS_FLOW, true);

        mRegistrator =  Registrator.getInstance();
        Step step = mRegistrator.getCurrentStepByActionName("REGISTER");
        // The redirect needs both conditions: the register action's current step equals this fixed
        // id, and the launch counts as a new task. When it happens, ConfirmSignUpActivity opens
        // marked as a previous sign-up and this activity finishes.
        if ("gRJSYuViEJPatlzdeeYiKNFRyESw2zZ4".equals(step.getId()) && isNewTask) {
            Intent confirmSignupIntent = new Intent(LoginActivity.this, ConfirmSignUpActivity.class);
            confirmSignupIntent.putExtra("confirmSignup.flowType.previoussignup", true);
            confirmSignupIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            confirmSignupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(confirmSignupIntent);
            finish();
        }

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.ca19_auth_login_progressBarID);

        mEmail = findViewById(R.id.ca19_auth_login_emailID);
        mPassword = findViewById(R.id.ca19_auth_login_passwordID);

        mBtnSignin = findViewById(R.id.ca19_auth_login_signin);

        mTvEmailFeedback = findViewById(R.id.profile_tvEmailFeedback);
        mTvPasswordFeedback = findViewById(R.id.register_tvFeedbackPassword);

        // The watchers are kept in fields so onDestroy can detach the same instances it attached
        // here.
        mTwEmail = getTwEmail();
        mEmail.addTextChangedListener(mTwEmail);
        mTwPassword = getTwPassword();
        mPassword.addTextChangedListener(mTwPassword);

        // Both presenters share the Registrator singleton and take this activity as their view.
        mLoginPresenter = new LoginPresenter(this, new LoginInteractor(), mRegistrator);
        mForgotPasswordPresenter = new ForgotPasswordPresenter(this, new ForgotPasswordInteractor(), mRegistrator);

        mBtnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before initialization succeeds, or after it fails, do nothing. Otherwise
                // the form goes to the presenter and the soft keyboard is hidden.
                if (isAWSMobileClient) {
                    validateCredentials();
                    InputMethodManager inputManager =
                            (InputMethodManager) getApplicationContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        findViewById(R.id.ca19_auth_login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step is read at tap time rather than reused from onCreate. The fixed id
                // opens sign-up confirmation on top of this screen; any other id opens
                // registration and finishes this screen.
                Step currentStep = mRegistrator.getCurrentStepByActionName("REGISTER");
                if ("gRJSYuViEJPatlzdeeYiKNFRyESw2zZ4".equals(currentStep.getId())) {
                    startActivity(new Intent(LoginActivity.this, ConfirmSignUpActivity.class));
                } else {
                    Intent intent = new Intent(new Intent(LoginActivity.this, RegisterActivity.class));
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }
            }
        });

        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.signin_facebook_btn);
        // Asks only for the email read permission.
        loginButton.setReadPermissions("email");
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(LOG_TAG,"logeado con face");
                // Each successful Facebook login creates a new SocialSigninPresenter with that
                // LoginResult, which then fetches the user's data.
                SocialSigninPresenter presenter = new SocialSigninPresenter(LoginActivity.this, loginResult);
                presenter.retrieveUserDataFromFacebook();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Registrator.getInstance();

        // Initialization runs on every resume. On a result, a signed-in user triggers a session
        // data consistency check. Both outcomes set isAWSMobileClient and invalidate the options
        // menu so it is rebuilt.
        AWSMobileClient.getInstance().initialize(getApplicationContext(),
                new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
                    @Override
                    public void onResult(UserStateDetails userStateDetails) {
                        if (UserState.SIGNED_IN.equals(userStateDetails.getUserState())) {
                            Session.getInstance().checkConsistencySessionData(true);
                        }
                        isAWSMobileClient = true;
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Exception e) {
                        isAWSMobileClient = false;
                        supportInvalidateOptionsMenu();
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home behaves like back. The forgot-password item opens the email dialog or the code
        // confirmation dialog, depending on the forgot-password step id; any other id opens
        // nothing.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.login_menuItem_forgotPassword:
                Step currentStep = mRegistrator.getCurrentStepByActionName("FORGOT PASSWORD");
                if ("kVL89tllcp6ZBAFUQWHXGZOB9sSZaVqm".equals(currentStep.getId())) {
                    openForgotPasswordDialog();
                }  else if (currentStep.getId().equals("pHeEOxrhJ4teFAHVTrnCSrk5NO6Fgb2Q")) {
                    openConfirmForgotPasswordDialog();
                }
                break;

        }

        // Every item, handled here or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A sign-up confirmation result enables sign-in only when it is RESULT_OK with data whose
        // status extra equals the confirmed value. All other request codes go to the Facebook
        // callback manager.
        if (requestCode == ConstantsAuth.SIGNUP_CONFIRMATION_CODE_REQUESTCODE) {
            if (resultCode == RESULT_OK && data != null
                    && data.getStringExtra("ACCOUNT_CONFIRMATION_STATUS").equals("USER CONFIRMED")) {
                enableSignin();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is notified first, then the watchers added in onCreate are detached before
        // the superclass teardown.
        mLoginPresenter.onDestroy();
        mEmail.removeTextChangedListener(mTwEmail);
        mPassword.removeTextChangedListener(mTwPassword);
        super.onDestroy();
    }

    @Override
    public void disableSignin() {
        // Both the enabled and clickable flags change, so the button neither looks active nor
        // takes taps.
        mBtnSignin.setEnabled(false);
        mBtnSignin.setClickable(false);
    }

    @Override
    public void enableSignin() {
        mBtnSignin.setEnabled(true);
        mBtnSignin.setClickable(true);
    }

    @Override
    public void disableForgotPassword() {
        // We are disabling the button and show the progress bar
        if (mDlgForgotPassword != null) {
            // Affects only the dialog's own progress bar and search button, not the activity's
            // progress bar.
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_pb).setVisibility(View.VISIBLE);
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount).setEnabled(false);
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount).setClickable(false);
        }
    }

    @Override
    public void enableForgotPassword() {
        if (mDlgForgotPassword != null) {
            // Reverses disableForgotPassword: the dialog's progress bar is removed from layout and
            // the search button accepts taps again.
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_pb).setVisibility(View.GONE);
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount).setEnabled(true);
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount).setClickable(true);
        }
    }

    @Override
    public void waitToTryAgain(String message) {

        // show message to user
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Shows the presenter's message as a short toast; the form is not changed.
        toast.show();
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message, DialogInterface.OnDismissListener listener) {
        alert(message,listener);
    }

    @Override
    public void showMessagesLoginForm(Map<String, String> mapFormMessages) {

        // Keys absent from the map leave their feedback view as it was. For example, a map holding
        // only an email entry reveals just the email feedback, and earlier password feedback stays
        // as it is.
        String keyEmail = "email";
        String keyPassword = "password";
        String messageEmail = mapFormMessages.get(keyEmail);
        String messagePassword = mapFormMessages.get(keyPassword);

        boolean emailMessExists = false;
        if (messageEmail != null) {
            emailMessExists = true;
        }

        boolean passwordMessExists = false;
        if (messagePassword != null) {
            passwordMessExists = true;
        }

        if (emailMessExists) {
            mTvEmailFeedback.setText(messageEmail);
            mTvEmailFeedback.setVisibility(View.VISIBLE);
        }

        if (passwordMessExists) {
            mTvPasswordFeedback.setText(messagePassword);
            mTvPasswordFeedback.setVisibility(View.VISIBLE);
        }

        // Empties the caller's map in place, so a caller that reuses it starts with no messages.
        mapFormMessages.clear();
    }

    @Override
    public void clearLoginForm(boolean clearEmail, boolean clearPassword) {
        // If either feedback view is shown, both are hidden and emptied. Input text is cleared
        // only for the flags passed as true.
        if (mTvEmailFeedback.isShown() || mTvPasswordFeedback.isShown()) {
            mTvEmailFeedback.setVisibility(View.GONE);
            mTvPasswordFeedback.setVisibility(View.GONE);
            mTvEmailFeedback.setText("");
            mTvPasswordFeedback.setText("");
        }

        if (clearEmail) mEmail.setText("");
        if (clearPassword) mPassword.setText("");
    }

    @Override
    public void showMessagesForgotPasswordDlg(String message) {
        // Returns the dialog to an editable state after a failed request. The message shows under
        // the email field, the progress bar hides, and the search button and email field accept
        // input again.
        if (mDlgForgotPassword != null) {
            TextView tvFeedbackEmail =
                    mDlgForgotPassword.findViewById(R.id.forgotPass_tvFeedbackEmail);
            ProgressBar pbDlg = mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_pb);
            EditText etEmail = mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_etEmail);
            Button btnSearchAccount = mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount);
            tvFeedbackEmail.setText(message);
            tvFeedbackEmail.setVisibility(View.VISIBLE);
            mDlgForgotPassword.findViewById(R.id.ca19_auth_login_forgotPass_pb).setVisibility(View.INVISIBLE);
            pbDlg.setVisibility(View.INVISIBLE);
            btnSearchAccount.setEnabled(true);
            btnSearchAccount.setClickable(true);
            etEmail.setEnabled(true);
            etEmail.setClickable(true);
        }
    }

    @Override
    public void clearFeedbackMessagesFPDialog() {
        // Does nothing when no forgot-password dialog has been opened yet.
        if (mDlgForgotPassword != null) {
            TextView tvFeedbackEmail =
                    mDlgForgotPassword.findViewById(R.id.forgotPass_tvFeedbackEmail);
            tvFeedbackEmail.setText("");
            tvFeedbackEmail.setVisibility(View.GONE);
        }
    }

    @Override
    public void userIsNotConfirmed(String email) {
        // The email is stored under ConfirmSignUpActivity's class name as key, along with the
        // sign-in flow type. The answer comes back to onActivityResult under
        // SIGNUP_CONFIRMATION_CODE_REQUESTCODE.
        Intent intent = new Intent(this, ConfirmSignUpActivity.class);
        intent.putExtra(ConfirmSignUpActivity.class.getName(), email);
        intent.putExtra("confirmSignup.flowType", "confirmSignup.flowType.signin");
        startActivityForResult(intent, ConstantsAuth.SIGNUP_CONFIRMATION_CODE_REQUESTCODE);
    }

    @Override
    public void navigateToHome() {
        // Returns RESULT_OK to the launching activity and closes; this method starts no home
        // screen itself.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openForgotPasswordDialog() {

        // Each call inflates dialog_forgot_pass into a new dialog and stores it in
        // mDlgForgotPassword, which the presenter callbacks then update.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_forgot_pass,null);

        EditText etEmail = view.findViewById(R.id.ca19_auth_login_forgotPass_etEmail);
        Button btnSearchAccount =
                view.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount);
        Button btnClose = view.findViewById(R.id.forgotPassConfirmDlg_btnClose);
        TextView tvFeedbackEmail = view.findViewById(R.id.forgotPass_tvFeedbackEmail);

        // Each opening gets a watcher of its own dialog's views.
        mTwFPEmail = getTwFPEmail(etEmail, tvFeedbackEmail);
        etEmail.addTextChangedListener(mTwFPEmail);

        btnSearchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter receives the raw email text, and any validation happens there.
                mForgotPasswordPresenter.forgotPassword(etEmail.getText().toString());

                InputMethodManager inputManager =
                        (InputMethodManager) getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing dismisses the stored dialog, which runs the dismiss listener registered
                // below.
                mDlgForgotPassword.dismiss();
            }
        });

        builder.setView(view);
        mDlgForgotPassword = builder.create();

        // Dismissing the dialog also hides the activity's main progress bar.
        mDlgForgotPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideProgress();
            }
        });

        mDlgForgotPassword.show();

    }

    @Override
    public void openConfirmForgotPasswordDialog() {
        // A new fragment is created on each call and kept, so the presenter can reach it through
        // getConfirmForgotPasswordDialog.
        mDlgConfirmPass = ForgotPasswordConfirmDialog.newInstance();
        mDlgConfirmPass.show(getSupportFragmentManager(),"ForgotPasswordConfirmDialog");
    }

    private TextWatcher getTwFPEmail(final EditText etEmail, final TextView tvFeedbackEmail) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Feedback showing the not-null message is cleared by any edit. Any other visible
                // message is cleared only once the whole field matches Patterns.EMAIL_ADDRESS. So
                // a first typed character hides the not-null message, while an invalid-format
                // message stays until the text forms a complete address.
                if (tvFeedbackEmail
                        .getText()
                        .toString()
                        .equals(getString(R.string.login_emailNotNull)) && tvFeedbackEmail.isShown()) {
                    tvFeedbackEmail.setVisibility(View.GONE);
                    tvFeedbackEmail.setText("");
                } else if (tvFeedbackEmail.isShown()) {
                    if (Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                        tvFeedbackEmail.setVisibility(View.GONE);
                        tvFeedbackEmail.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    @Override
    public void confirmForgotPassword(String email, String verificationCode, String newPassword) {
        // Passes the confirmation dialog's email, code and new password to the forgot-password
        // presenter.
        mForgotPasswordPresenter.confirmForgotPassword(email, verificationCode, newPassword);
    }

    @Override
    public ForgotPasswordConfirmDialog getConfirmForgotPasswordDialog() {
        return mDlgConfirmPass;
    }

    @Override
    public AlertDialog getForgotPasswordDialog() {
        return mDlgForgotPassword;
    }

    private void validateCredentials() {
        // Sends the raw field text to the presenter, which decides the feedback or navigation that
        // follows.
        mLoginPresenter.validateCredentials(mEmail.getText().toString(), mPassword.getText().toString());
    }

    private TextWatcher getTwEmail() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same rule as the dialog watcher, applied to the screen's own email field and
                // feedback view.
                if (mTvEmailFeedback
                        .getText()
                        .toString()
                        .equals(getString(R.string.login_emailNotNull)) && mTvEmailFeedback.isShown()) {
                    mTvEmailFeedback.setVisibility(View.GONE);
                    mTvEmailFeedback.setText("");
                } else if (mTvEmailFeedback.isShown()) {
                    if (Patterns.EMAIL_ADDRESS
                            .matcher(mEmail.getText().toString())
                            .matches()) {
                        mTvEmailFeedback.setVisibility(View.GONE);
                        mTvEmailFeedback.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    private TextWatcher getTwPassword() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Only the not-null password message is cleared by editing. Any other password
                // feedback stays until clearLoginForm hides it.
                if (mTvPasswordFeedback
                        .getText()
                        .toString()
                        .equals(getString(R.string.login_passwordNotNull)) && mTvPasswordFeedback.isShown()) {
                    mTvPasswordFeedback.setVisibility(View.GONE);
                    mTvPasswordFeedback.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

}
