/*
 * Stand-in for the AWS Mobile Client's UserCodeDeliveryDetails (the AWS cloud can't be reached
 * here): where and how a confirmation code was sent.
 */
package com.amazonaws.mobile.client.results;

public class UserCodeDeliveryDetails {

    private final String destination;
    private final String deliveryMedium;

    public UserCodeDeliveryDetails(String destination, String deliveryMedium) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
    }

    public String getDestination() {
        return destination;
    }

    public String getDeliveryMedium() {
        return deliveryMedium;
    }
}
