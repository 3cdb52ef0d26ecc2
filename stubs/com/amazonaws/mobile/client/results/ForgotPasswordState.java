/*
 * Stand-in for the AWS Mobile Client's ForgotPasswordState (the AWS cloud can't be reached here).
 */
package com.amazonaws.mobile.client.results;

public enum ForgotPasswordState {
    CONFIRMATION_CODE,
    DONE,
    UNKNOWN
}
