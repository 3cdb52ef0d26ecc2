/*
 * Stand-in for the AWS Mobile Client's SignUpResult (the AWS cloud can't be reached here): whether
 * the account is confirmed, and where the confirmation code went when it is not.
 */
package com.amazonaws.mobile.client.results;

public class SignUpResult {

    private final boolean confirmationState;
    private final UserCodeDeliveryDetails userCodeDeliveryDetails;

    public SignUpResult(boolean confirmationState, UserCodeDeliveryDetails userCodeDeliveryDetails) {
        this.confirmationState = confirmationState;
        this.userCodeDeliveryDetails = userCodeDeliveryDetails;
    }

    public boolean getConfirmationState() {
        return confirmationState;
    }

    public UserCodeDeliveryDetails getUserCodeDeliveryDetails() {
        return userCodeDeliveryDetails;
    }
}
