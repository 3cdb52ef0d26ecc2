/*
 * A view contract covering progress, dismissible messages and the wait notice shown during
 * lockout.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.content.DialogInterface;

interface IMvpBase {
    void showProgress();
    void hideProgress();
    void showMessage(String message, DialogInterface.OnDismissListener listener);
    void waitToTryAgain(String message);
}
