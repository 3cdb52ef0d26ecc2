/*
 * Stand-in for the AWS Mobile Client's ForgotPasswordResult (the AWS cloud can't be reached here).
 */
package com.amazonaws.mobile.client.results;

public class ForgotPasswordResult {

    private final ForgotPasswordState state;

    public ForgotPasswordResult(ForgotPasswordState state) {
        this.state = state;
    }

    public ForgotPasswordState getState() {
        return state;
    }
}
