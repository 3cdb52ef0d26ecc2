/*
 * Stand-in for the AWS Mobile Client's SignInResult (the AWS cloud can't be reached here).
 */
package com.amazonaws.mobile.client.results;

public class SignInResult {

    private final SignInState signInState;

    public SignInResult(SignInState signInState) {
        this.signInState = signInState;
    }

    public SignInState getSignInState() {
        return signInState;
    }
}
