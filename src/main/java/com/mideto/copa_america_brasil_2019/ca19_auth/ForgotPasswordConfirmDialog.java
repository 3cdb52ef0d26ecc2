/*
 * Shows the dialog where the user types the reset code and a new password twice, and serves as the
 * view that the forgot-password presenter updates through IConfirmForgotPassword. Pressing the
 * change button reads all three fields and passes them to the hosting activity, then hides the
 * keyboard. The host must implement ForgotPasswordPresenter.IForgotPassword, or the cast fails.
 * Validation messages arrive through showValitationMessages, and text watchers hide them again as
 * the user edits. The fields and watchers are only set in onCreateDialog, so every view method
 * depends on it having run first.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.copa_america_brasil_2019.R;

import java.util.Map;

public class ForgotPasswordConfirmDialog extends DialogFragment implements ForgotPasswordPresenter.IConfirmForgotPassword {
    private final static String LOG_TAG = "ForgotPasswordDialog";
    public final static String TAG_FRAGMENT = "ForgotPasswordConfirmDialog";

    private Button btnChangePass;
    private View mLayout;
    private TextView tvFeedbackCode;
    private TextView tvFeedbackPass;
    private TextView tvFeedbackRePass;
    private EditText etCode;
    private EditText etPass;
    private EditText etRePass;

    public static ForgotPasswordConfirmDialog newInstance() {
        return  new ForgotPasswordConfirmDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog returned here is discarded; an AlertDialog built around the inflated
        // layout is returned instead.
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the builder attaches it through setView.
        mLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forgot_password_confirm, null);
        mLayout.findViewById(R.id.changePassDlg_btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnChangePass = mLayout.findViewById(R.id.changePassDlg_btnChangePass);

        etCode = mLayout.findViewById(R.id.changePassDlg_etCode);
        etPass = mLayout.findViewById(R.id.changePassDlg_etPass);
        etRePass = mLayout.findViewById(R.id.changePassDlg_etRePass);

        tvFeedbackCode = mLayout.findViewById(R.id.changePassDlg_tvFeedbackCode);
        tvFeedbackPass = mLayout.findViewById(R.id.changePassDlg_tvFeedbackPass);
        tvFeedbackRePass = mLayout.findViewById(R.id.changePassDlg_tvFeedbackRePass);

        // The watchers are kept in fields so that onDestroy can remove the very same instances.
        mTwCode = getTwCode();
        mTwPassword = getTwPassword();
        mTwRePassword = getTwRePassword();

        etCode.addTextChangedListener(mTwCode);
        etPass.addTextChangedListener(mTwPassword);
        etRePass.addTextChangedListener(mTwRePassword);

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etPass.getText().toString();
                String reNewPassword = etRePass.getText().toString();
                String code = etCode.getText().toString();
                ((ForgotPasswordPresenter.IForgotPassword) getActivity()).confirmForgotPassword(newPassword, reNewPassword, code);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        builder.setView(mLayout);

        return builder.create();
    }

    private TextWatcher mTwCode;
    private TextWatcher mTwPassword;
    private TextWatcher mTwRePassword;

    /**
     * Hides the code message as soon as an edit begins, before the text has changed.
     */
    private TextWatcher getTwCode() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (tvFeedbackCode.isShown()) {
                    mLayout.findViewById(R.id.changePassDlg_tvFeedbackCode).setVisibility(View.GONE);
                    ((TextView)mLayout.findViewById(R.id.changePassDlg_tvFeedbackCode)).setText("");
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

    private TextWatcher getTwPassword() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A "password required" message goes away on the first edit. Any other password
                // message stays until the field holds at least 8 characters; typing the eighth
                // character of "abcdefgh" hides it.
                String feedback = tvFeedbackPass.getText().toString();
                if (feedback.equals(getString(R.string.forgotPassword_passwordNotNull)) && tvFeedbackPass.isShown()) {
                    tvFeedbackPass.setVisibility(View.GONE);
                    tvFeedbackPass.setText("");
                } else {
                    if (tvFeedbackPass.isShown() && etPass.getText().toString().length() >= 8) {
                        tvFeedbackPass.setVisibility(View.GONE);
                        tvFeedbackPass.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Same rule as the code watcher, applied to the repeat-password field.
     */
    private TextWatcher getTwRePassword() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (tvFeedbackRePass.isShown()) {
                    mLayout.findViewById(R.id.changePassDlg_tvFeedbackRePass).setVisibility(View.GONE);
                    ((TextView)mLayout.findViewById(R.id.changePassDlg_tvFeedbackRePass)).setText("");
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

    @Override
    public void onDestroy() {
        // Detaches the watchers that were attached in onCreateDialog.
        etCode.removeTextChangedListener(mTwCode);
        etPass.removeTextChangedListener(mTwPassword);
        etRePass.removeTextChangedListener(mTwRePassword);
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        mLayout.findViewById(R.id.changePassDlg_pb).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, so the dialog does not shift when
        // progress ends.
        mLayout.findViewById(R.id.changePassDlg_pb).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMessage(String message, DialogInterface.OnDismissListener onDismiss) {
        // Shows the message as a short toast.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showValitationMessages(Map<String, String> msg) {
        // The keys "code", "password" and "repassword" pick the field. A missing key leaves that
        // field's message as it was.
        String codeValitationMessage, passwordValitationMessage, rePasswordValitationMessage;

        codeValitationMessage = msg.get("code");
        passwordValitationMessage = msg.get("password");
        rePasswordValitationMessage = msg.get("repassword");

        if (codeValitationMessage != null) {
            tvFeedbackCode.setText(codeValitationMessage);
            tvFeedbackCode.setVisibility(View.VISIBLE);
        }
        if (passwordValitationMessage != null) {
            tvFeedbackPass.setText(passwordValitationMessage);
            tvFeedbackPass.setVisibility(View.VISIBLE);
        }
        if (rePasswordValitationMessage != null) {
            tvFeedbackRePass.setText(rePasswordValitationMessage);
            tvFeedbackRePass.setVisibility(View.VISIBLE);
        }
        // Clearing empties the caller's map, so the same map can be filled again for the next
        // round.
        msg.clear();
    }

    @Override
    public void clearFeedbackMessages() {
        // Only hides the messages. Their text stays, and the password watcher still compares
        // against it.
        if (tvFeedbackCode.isShown()) tvFeedbackCode.setVisibility(View.GONE);
        if (tvFeedbackPass.isShown()) tvFeedbackPass.setVisibility(View.GONE);
        if (tvFeedbackRePass.isShown()) tvFeedbackRePass.setVisibility(View.GONE);
    }

    @Override
    public void disableConfirmForgotPassword() {
        // Both flags are set so the button neither looks nor acts pressable.
        btnChangePass.setEnabled(false);
        btnChangePass.setClickable(false);
    }

    @Override
    public void enableConfirmForgotPassword() {
        btnChangePass.setEnabled(true);
        btnChangePass.setClickable(true);
    }
}
