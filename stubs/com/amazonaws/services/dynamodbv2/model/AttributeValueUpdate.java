/*
 * Stand-in for the AWS SDK's DynamoDB AttributeValueUpdate (the AWS cloud can't be reached here):
 * the action and value of one attribute in an UpdateItem. PUT is the only action, so the local
 * store puts the value.
 */
package com.amazonaws.services.dynamodbv2.model;

public class AttributeValueUpdate {

    private AttributeValue value;

    public AttributeValue getValue() {
        return value;
    }

    public void setValue(AttributeValue value) {
        this.value = value;
    }

    public void setAction(AttributeAction action) {
    }
}
