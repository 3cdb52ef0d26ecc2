/*
 * Stand-in for the AWS Mobile Client's UserState (the AWS cloud can't be reached here).
 */
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    SIGNED_OUT
}
