/*
 * Public enum of three application flows: sign-in, sign-up and forgotten password.
 */
package com.mideto.copa_america_brasil_2019.action;

public enum ApplicationAction {
    SIGNIN, SIGNUP, FORGOT_PASSWORD
}
