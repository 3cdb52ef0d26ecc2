/*
 * Stand-in for the AWS Mobile Client's SignInState (the AWS cloud can't be reached here). The user
 * pool stand-in has no MFA and no forced password change, so it answers DONE.
 */
package com.amazonaws.mobile.client.results;

public enum SignInState {
    DONE,
    SMS_MFA,
    NEW_PASSWORD_REQUIRED
}
