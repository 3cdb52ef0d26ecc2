/*
 * Collects a sign-up confirmation code and hands it, with the username, to ConfirmSignUpPresenter.
 * The presenter reports back through the ConfirmSignUpView callbacks here, which toggle the
 * progress bar, the confirm button, inline feedback and the resend dialog. The username comes from
 * an intent extra in the sign-in flow and otherwise from the REGISTER state stored by AuthHelper.
 * In the previous-signup flow it is read from a preference entry instead, and buttons hand off to
 * LoginActivity or RegisterActivity. On success the activity returns RESULT_OK to its caller.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.copa_america_brasil_2019.CA19Activity;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;

public class ConfirmSignUpActivity extends CA19Activity implements
        IMvpBase, ConfirmSignUpPresenter.ConfirmSignUpView {

    private static final String LOG_TAG = "ConfirmSignUpActivity";
    private ConfirmSignUpPresenter mConfirmSignUpPresenter;

    private EditText mEtCode;
    private TextView mTvFeedbackCode;
    private Button mBtnConfirm;
    private ProgressBar mPb;
    private TextWatcher mTwCode;

    /**
     * Passed to the presenter both for confirming and for resending; it stays null when none of
     * the sources holds a username.
     */
    private String mUserName;


    /**
     * Assigned only when the intent is not in the sign-in flow.
     */
    private Registrator mRegistrator;
    /**
     * Kept so closeResendCodeDialog can dismiss the dialog built by reSendConfirmationCodeDialog.
     */
    private AlertDialog mReSendCodeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_signup);

        // When true, the previous-signup branch at the end of onCreate runs after the normal
        // setup.
        boolean mPreviousFlow = this.getIntent().getBooleanExtra("confirmSignup.flowType.previoussignup", false);

        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.ca19_auth_confirmSignUp));


        Intent previousIntent = getIntent();
        // The sign-in flow carries the username in an extra keyed by this class's full name; any
        // other flow type, or none, falls back to the username persisted for the REGISTER action.
        if ("confirmSignup.flowType.signin".equals(previousIntent.getStringExtra("confirmSignup.flowType"))){
            mUserName =  previousIntent.getStringExtra("com.mideto.copa_america_brasil_2019.ca19_auth.ConfirmSignUpActivity");
        } else {
            mRegistrator = Registrator.getInstance();
            mUserName = AuthHelper.getUsernameToConfirmSignup(mRegistrator);
        }

        ConfirmSignUpInteractor mConfirmSignUpInteractor = new ConfirmSignUpInteractor();
        // The presenter gets this activity as its view, so its callbacks land in the overrides
        // below.
        mConfirmSignUpPresenter = new ConfirmSignUpPresenter(this,mConfirmSignUpInteractor);


        mPb = findViewById(R.id.ca19_auth_confirmSignUp_pbID);
        mEtCode = findViewById(R.id.ca19_auth_confirmSignUp_et_codeID);
        mTvFeedbackCode = findViewById(R.id.confirmSignUp_tvFeedbackCode);
        mBtnConfirm = findViewById(R.id.ca19_auth_confirmSignUp_btn_confirmID);

        //addListeners
        mTwCode = getTwCode();
        mEtCode.addTextChangedListener(mTwCode);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCode();
            }
        });

        findViewById(R.id.confirmSignUp_btnReSendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSendConfirmationCodeDialog();
            }
        });


        if (mPreviousFlow) {
            // Reads the file named by the Registrator's file key and replaces the username chosen
            // above with the entry under "user_name_key", or null when it is absent.
            SharedPreferences settings = getApplicationContext().getSharedPreferences(mRegistrator.getFileKey(), Context.MODE_PRIVATE);
            mUserName = settings.getString("user_name_key", null);

            final Button confirmSignUp_signin = findViewById(R.id.confirmSignUp_signin);
            Button confirmSignUp_signup = findViewById(R.id.confirmSignUp_signup);

            confirmSignUp_signin.setVisibility(View.VISIBLE);
            confirmSignUp_signup.setVisibility(View.VISIBLE);


            confirmSignUp_signin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    Intent mIntentSignIn = new Intent(
                            new Intent(ConfirmSignUpActivity.this, LoginActivity.class)
                    );
                    mIntentSignIn.putExtra("FLAG_LOGIN_ACTIVITY_WITH_PREVIOUS_FLOW",false);
                    // FLAG_ACTIVITY_FORWARD_RESULT sends LoginActivity's result to the activity
                    // that started this one rather than back here; this screen stays open.
                    mIntentSignIn.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    ConfirmSignUpActivity.this.startActivity(mIntentSignIn);

                }
            });


            confirmSignUp_signup.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    Intent mIntentSignup = new Intent(
                            new Intent(ConfirmSignUpActivity.this, RegisterActivity.class)
                    );

                    mIntentSignup.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    ConfirmSignUpActivity.this.startActivity(mIntentSignup);
                    // Unlike sign-in, sign-up also closes this screen, leaving RegisterActivity to
                    // answer the original caller through the forwarded result.
                    ConfirmSignUpActivity.this.finish();

                }
            });

        }
    }

    @Override
    public void disableConfirmSignup() {
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setClickable(false);
    }

    @Override
    public void enableConfirmSignup() {
        mBtnConfirm.setEnabled(true);
        mBtnConfirm.setClickable(true);
    }

    private void validateCode() {
        // Sends the raw field text, untrimmed and possibly empty; any check of it is left to the
        // presenter.
        mConfirmSignUpPresenter.validateCode(mUserName, mEtCode.getText().toString());
    }

    @Override
    public void showProgress() {
        mPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mPb.setVisibility(View.GONE);
    }

    @Override
    public void waitToTryAgain(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String msg, DialogInterface.OnDismissListener dil) {
        alert(msg, dil);
    }

    @Override
    public void showValitationMessage(String msg) {
        // A null message is ignored; otherwise the feedback is shown and the confirm button
        // re-enabled so the user can retry.
        if(msg!=null) {
            mTvFeedbackCode.setText(msg);
                mTvFeedbackCode.setVisibility(View.VISIBLE);
                mBtnConfirm.setEnabled(true);
                mBtnConfirm.setClickable(true);
        }
    }

    @Override
    public void clearValidationMessages() {
        // Acts only when the feedback view is visible on screen.
        if (mTvFeedbackCode.isShown()){
            mTvFeedbackCode.setText("");
            mTvFeedbackCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearForm() {
        mBtnConfirm.setEnabled(true);
        mBtnConfirm.setClickable(true);
        // Emptying the field also fires the TextWatcher, which hides any visible feedback.
        mEtCode.setText("");
    }

    @Override
    public void finishActivity() {
        finish();
    }


    @Override
    public void onConfirmedUser() {
        Intent intent = new Intent();
        // The caller recognises success by this extra together with RESULT_OK.
        intent.putExtra("ACCOUNT_CONFIRMATION_STATUS", "USER CONFIRMED");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void closeResendCodeDialog() {
        // Does nothing when the dialog was never built or is already closed.
        if (mReSendCodeDialog!=null && mReSendCodeDialog.isShowing()){
            mReSendCodeDialog.dismiss();
        }
    }

    @Override
    public void reSendConfirmationCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View viewInflated =inflater.inflate(R.layout.view_resend_confirmation_code,null);

        Button btn_reSendCode =  viewInflated.findViewById(R.id.ca19_auth_confirmSignUp_btn_reSendCode);

        btn_reSendCode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Log.e("ConfirmSignUpActivity", "btnReSendCode click");

                // The resend button is disabled at once so repeated taps send no further requests;
                // the dialog stays up until closeResendCodeDialog or cancel.
                v.setEnabled(false);
                v.setClickable(false);

                mConfirmSignUpPresenter.resendCode(mUserName);
            }
        });

        builder.setView(viewInflated);

        builder.setNegativeButton(getString(R.string.shared_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            // Cancel dismisses the dialog and then passes the cancel label to alert.
            alert(getString(R.string.shared_dialog_cancel), null);}
        });

        mReSendCodeDialog = builder.create();

        mReSendCodeDialog.show();

    }


    private TextWatcher getTwCode() {
        return new TextWatcher() {

            public void afterTextChanged(Editable s) {}
            // Runs before each edit, so the first keystroke after a failed attempt removes the old
            // message.
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (mTvFeedbackCode.isShown()){
                    mTvFeedbackCode.setVisibility(View.GONE);
                    mTvFeedbackCode.setText("");
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
    }
}
