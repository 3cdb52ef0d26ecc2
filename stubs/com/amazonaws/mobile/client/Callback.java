/*
 * Stand-in for the AWS Mobile Client's Callback (the AWS cloud can't be reached here): receives the
 * answer of one AWSMobileClient call, or its error.
 */
package com.amazonaws.mobile.client;

public interface Callback<R> {

    void onResult(R result);

    void onError(Exception e);
}
