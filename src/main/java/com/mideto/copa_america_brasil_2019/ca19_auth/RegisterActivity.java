/*
 * Runs the sign-up screen: it gathers name, email, password, repeated password and country, and
 * hands the raw values to RegisterPresenter when Sign-up is tapped. The presenter answers through
 * the RegisterView methods here: enabling the button, showing progress, filling per-field
 * feedback, clearing the form, opening confirmation or going to login. Sign-up only works after
 * AWSMobileClient initialization in onResume has reported success and set isAWSMobileClient. Text
 * watchers and the spinner listener hide a field's feedback once the user edits that field. The
 * confirmation screen is started for a result, and a confirmed answer leads to login.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.mideto.copa_america_brasil_2019.CA19Activity;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.util.Map;

public class RegisterActivity extends CA19Activity implements IMvpBase, RegisterPresenter.RegisterView {

    private static final String LOG_TAG = "RegisterActivity";
    private String mToken;
    private Registrator mRegistrator;
    private ProgressBar mProgressBar;

    private EditText mName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mRePassword;
    private Spinner mSpnCountries;
    private Button mSignUp;

    private TextView mTvFeedbackName;
    private TextView mTvFeedbackEmail;
    private TextView mTvFeedbackPassword;
    private TextView mTvFeedbackRePassword;
    private TextView mTvFeedbackCountry;

    /**
     * Built in onCreate with this activity as its view; every sign-up attempt goes through its
     * validateCredentials.
     */
    private RegisterPresenter mRegisterPresenter;

    private TextWatcher mTwName;
    private TextWatcher mTwEmail;
    private TextWatcher mTwPassword;
    private TextWatcher mTwRePassword;
    private OnItemSelectedListener mSpnListener;
    /**
     * Gate for the Sign-up button. It is false until AWSMobileClient.initialize reports a result
     * and goes back to false on an initialization error, so taps in between do nothing.
     */
    private boolean isAWSMobileClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Cleared on every creation so a new instance cannot sign up before its own onResume
        // initialization finishes.
        isAWSMobileClient = false;

        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this shows is handled in onOptionsItemSelected as a return to login.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get views
        mName = findViewById(R.id.profile_etName);
        mEmail = findViewById(R.id.profile_etEmail);
        mPassword = findViewById(R.id.ca19_auth_passwordID);
        mRePassword = findViewById(R.id.ca19_auth_repasswordID);
        mSpnCountries = findViewById(R.id.profile_spCountries);
        mSignUp = findViewById(R.id.profile_btnSave);

        mProgressBar = findViewById(R.id.profile_pb);
        mTvFeedbackName = findViewById(R.id.profile_tvNameFeedback);
        mTvFeedbackEmail = findViewById(R.id.profile_tvEmailFeedback);
        mTvFeedbackPassword = findViewById(R.id.register_tvFeedbackPassword);
        mTvFeedbackRePassword = findViewById(R.id.register_tvFeedbackRePassword);
        mTvFeedbackCountry = findViewById(R.id.profile_tvCountriesFeedback);

        //text watcher listeners;
        mTwName = getTwName();
        // Each watcher is kept in a field so onDestroy can remove the same instance it added here.
        mName.addTextChangedListener(mTwName);
        mTwEmail = getTwEmail();
        mEmail.addTextChangedListener(mTwEmail);
        mTwPassword = getTwPassword();
        mPassword.addTextChangedListener(mTwPassword);
        mTwRePassword = getTwRePassword();
        mRePassword.addTextChangedListener(mTwRePassword);

        //adapter populating
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(RegisterActivity.this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.countries_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner lists the countries string array, and signUp sends the selected entry's text
        // as the country.
        mSpnCountries.setAdapter(adapter);

        //spn listener
        mSpnListener = getSpnListener();
        mSpnCountries.setOnItemSelectedListener(mSpnListener);

        //action classes
        mRegistrator = Registrator.getInstance();

        //presenter
        mRegisterPresenter = new RegisterPresenter(RegisterActivity.this, new RegisterInteractor());


        // The keyboard is hidden only when the gate lets the click through; while initialization
        // is pending the tap has no visible effect.
        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAWSMobileClient) {
                    signUp();
                    //dismiss keyboard
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        Registrator.getInstance();
        // Runs on every resume, not only on the first one, so the flag and options menu follow the
        // latest initialization outcome.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                // A user who is already signed in also triggers a session data consistency check
                // before sign-up is enabled.
                if(UserState.SIGNED_IN.equals(userStateDetails.getUserState())) {
                    Session.getInstance().checkConsistencySessionData(true);
                }
                isAWSMobileClient = true;
                // Rebuilds the options menu now that the client state has changed.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onError(Exception ex) {
                isAWSMobileClient = false;
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 123 is the request code confirmAccount uses, so only the confirmation screen's OK result
        // with data is handled here.
        if (requestCode == ConstantsAuth.SIGNUP_CONFIRMATION_CODE_REQUESTCODE
                && resultCode == RESULT_OK
                && data != null) {
            String accountConfirmationCode = data.getStringExtra("ACCOUNT_CONFIRMATION_STATUS");
            // Only the exact status "USER CONFIRMED" moves on to login; any other status keeps the
            // user on this form.
            if (accountConfirmationCode.equals("USER CONFIRMED")) {
                navigateToLogin();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow leads to login and finishes this screen, and the item still goes to the
        // superclass handler afterwards.
        if (id == android.R.id.home) {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen: it always starts login and finishes this activity.
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void disableSignup() {
        // The change is posted to the UI thread, so any thread can call this; the same holds for
        // enableSignup, hideProgress, navigateToLogin and confirmAccount.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSignUp.setEnabled(false);
                mSignUp.setClickable(false);
            }
        });
    }

    @Override
    public void enableSignup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSignUp.setEnabled(true);
                mSignUp.setClickable(true);
            }
        });
    }

    @Override
    public void waitToTryAgain(String waitTime) {
        // Unlike the wrapped callbacks, this method and showProgress touch views directly and must
        // be called on the UI thread.
        Toast.makeText(getApplicationContext(), waitTime, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showMessage(String message, DialogInterface.OnDismissListener listener) {
        // Delegates to the alert inherited from CA19Activity, passing the dismiss listener through
        // so the caller can act after the dialog closes.
        alert(message, listener);
    }

    @Override
    public void navigateToLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // CLEAR_TOP returns to an existing login instance, if there is one, and removes
                // this screen from the stack above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void confirmAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RegisterActivity.this, ConfirmSignUpActivity.class);
                // Sends the typed email under a key equal to the confirmation activity's class
                // name; the result comes back to onActivityResult through request code 123.
                intent.putExtra("com.mideto.copa_america_brasil_2019.ca19_auth.ConfirmSignUpActivity", mEmail.getText().toString());
                startActivityForResult(intent, ConstantsAuth.SIGNUP_CONFIRMATION_CODE_REQUESTCODE);
            }
        });
    }

    @Override
    public void showMessagesLoginForm(Map<String, String> messages) {
        // The map is keyed by field name; a missing key (null) leaves that field's feedback
        // exactly as it was.
        String name = messages.get("name");
        String email = messages.get("email");
        String password = messages.get("password");
        String repassword = messages.get("repassword");
        String country = messages.get("country");
        // The dimension comes back as a float in pixels and is cut to an int for padding, so 12.75
        // becomes 12.
        float bottomPadding = getResources().getDimension(R.dimen.register_paddingFeedBackBottom);

        if (name != null) {
            mTvFeedbackName.setText(name);
            mTvFeedbackName.setVisibility(View.VISIBLE);
            mTvFeedbackName.setPadding(0, 0, 0, (int)bottomPadding);
        }
        if (email != null) {
            mTvFeedbackEmail.setText(email);
            mTvFeedbackEmail.setVisibility(View.VISIBLE);
            mTvFeedbackEmail.setPadding(0, 0, 0, (int)bottomPadding);
        }
        if (password != null) {
            mTvFeedbackPassword.setText(password);
            mTvFeedbackPassword.setVisibility(View.VISIBLE);
            mTvFeedbackPassword.setPadding(0, 0, 0, (int)bottomPadding);
        }
        if (repassword != null) {
            mTvFeedbackRePassword.setText(repassword);
            mTvFeedbackRePassword.setVisibility(View.VISIBLE);
            mTvFeedbackRePassword.setPadding(0, 0, 0, (int)bottomPadding);
        }
        if (country != null) {
            mTvFeedbackCountry.setText(country);
            mTvFeedbackCountry.setVisibility(View.VISIBLE);
            mTvFeedbackCountry.setPadding(0, 0, 0, (int)bottomPadding);
        }
        // The caller's map is emptied after display, so the same map object must not be read again
        // for these messages.
        messages.clear();
    }

    @Override
    public void clearForm(boolean clearEmail, boolean clearPasswords) {

        //erase user info
        if (clearEmail) {
            // The name and country selection are never reset here; only email and passwords are
            // cleared, each behind its own flag.
            mEmail.setText("");
        }


        if (clearPasswords) {
            mPassword.setText("");
            mRePassword.setText("");
        }

        //clear textviews
        if (mTvFeedbackName.isShown()) {
            // isShown is true only if the view and all its ancestors are visible; hidden labels
            // keep their text and padding as they are.
            mTvFeedbackName.setVisibility(View.INVISIBLE);
            mTvFeedbackName.setText("");
            mTvFeedbackName.setPadding(0,0,0,0);
        }
        if (mTvFeedbackEmail.isShown()) {
            mTvFeedbackEmail.setVisibility(View.INVISIBLE);
            mTvFeedbackEmail.setText("");
            mTvFeedbackEmail.setPadding(0,0,0,0);
        }
        if (mTvFeedbackPassword.isShown()) {
            mTvFeedbackPassword.setVisibility(View.INVISIBLE);
            mTvFeedbackPassword.setText("");
            mTvFeedbackPassword.setPadding(0,0,0,0);
        }
        if (mTvFeedbackRePassword.isShown()) {
            mTvFeedbackRePassword.setVisibility(View.INVISIBLE);
            mTvFeedbackRePassword.setText("");
            mTvFeedbackRePassword.setPadding(0,0,0,0);
        }
        if (mTvFeedbackCountry.isShown()) {
            mTvFeedbackCountry.setVisibility(View.INVISIBLE);
            mTvFeedbackCountry.setText("");
            mTvFeedbackCountry.setPadding(0,0,0,0);
        }
    }

    public void signUp() {
        // Sends the fields unvalidated; all checks and the later sign-up call happen in the
        // presenter.
        mRegisterPresenter.validateCredentials(mName.getText().toString(), mEmail.getText().toString(),
                mPassword.getText().toString(), mRePassword.getText().toString(),
                mSpnCountries.getSelectedItem().toString());
    }

    private TextWatcher getTwName() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Fires before every edit, so any keystroke in the name field hides its feedback
                // at once.
                if (mTvFeedbackName.isShown()) {
                    mTvFeedbackName.setVisibility(View.INVISIBLE);
                    mTvFeedbackName.setText("");
                    mTvFeedbackName.setPadding(0,0,0,0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private TextWatcher getTwEmail() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The "email required" message disappears on the first keystroke, while any other
                // email message stays until the text is a full address.
                if (mTvFeedbackEmail.getText().toString().equals(getString(R.string.register_emailNotNull)) && mTvFeedbackEmail.isShown()) {
                    mTvFeedbackEmail.setVisibility(View.INVISIBLE);
                    mTvFeedbackEmail.setText("");
                    mTvFeedbackEmail.setPadding(0,0,0,0);
                } else if (mTvFeedbackEmail.isShown() && Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
                    mTvFeedbackEmail.setVisibility(View.INVISIBLE);
                    mTvFeedbackEmail.setText("");
                    mTvFeedbackEmail.setPadding(0,0,0,0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private TextWatcher getTwPassword() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The "password required" message clears on any edit, and other password messages
                // clear only at 8 or more characters.
                if (mTvFeedbackPassword.getText().toString().equals(getString(R.string.register_passwordNotNull)) && mTvFeedbackPassword.isShown()) {
                    mTvFeedbackPassword.setVisibility(View.INVISIBLE);
                    mTvFeedbackPassword.setText("");
                    mTvFeedbackPassword.setPadding(0,0,0,0);
                } else if (mTvFeedbackPassword.isShown() && mPassword.getText().toString().length() >= 8) {
                    // For example, typing the eighth character of "abcdefgh" hides the feedback,
                    // while seven characters leave it shown.
                    mTvFeedbackPassword.setVisibility(View.INVISIBLE);
                    mTvFeedbackPassword.setText("");
                    mTvFeedbackPassword.setPadding(0,0,0,0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private TextWatcher getTwRePassword() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the repeated password hides its mismatch feedback, without comparing
                // it to the first password.
                if (mTvFeedbackRePassword.isShown()) {
                    mTvFeedbackRePassword.setVisibility(View.INVISIBLE);
                    mTvFeedbackRePassword.setText("");
                    mTvFeedbackRePassword.setPadding(0,0,0,0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private OnItemSelectedListener getSpnListener() {
        return new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Choosing a country hides the country feedback; whether the choice is valid is
                // only checked again on the next sign-up.
                if (mTvFeedbackCountry.isShown()) {
                    mTvFeedbackCountry.setVisibility(View.INVISIBLE);
                    mTvFeedbackCountry.setText("");
                    mTvFeedbackCountry.setPadding(0,0,0,0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        // Detaches the same watcher and listener instances added in onCreate before the views are
        // torn down.
        mName.removeTextChangedListener(mTwName);
        mEmail.removeTextChangedListener(mTwEmail);
        mPassword.removeTextChangedListener(mTwPassword);
        mRePassword.removeTextChangedListener(mTwRePassword);
        mSpnCountries.setOnItemSelectedListener(null);
        super.onDestroy();
    }
}
