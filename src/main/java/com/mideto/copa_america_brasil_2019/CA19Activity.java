package com.mideto.copa_america_brasil_2019;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: shows messages in a dialog.
 */
public class CA19Activity extends AppCompatActivity {

    /**
     * Shows the message with an OK button; listener, when given, runs once the dialog closes.
     */
    public void alert(String message, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }
}
