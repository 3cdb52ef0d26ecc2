/*
 * Stand-in for the AWS SDK's DynamoDB AttributeValueUpdate (the AWS cloud can't be reached here):
 * the action and value of one attribute in an UpdateItem.
 */
package com.amazonaws.services.dynamodbv2.model;

public class AttributeValueUpdate {

    private AttributeValue value;
    private AttributeAction action;

    public AttributeValue getValue() {
        return value;
    }

    public void setValue(AttributeValue value) {
        this.value = value;
    }

    public AttributeAction getAction() {
        return action;
    }

    public void setAction(AttributeAction action) {
        this.action = action;
    }
}
