/*
 * Stand-in for the AWS Mobile Client's UserStateDetails (the AWS cloud can't be reached here): the
 * user's state that initialize and federatedSignIn answer.
 */
package com.amazonaws.mobile.client;

public class UserStateDetails {

    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
