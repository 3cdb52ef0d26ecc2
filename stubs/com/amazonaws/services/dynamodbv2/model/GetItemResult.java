/*
 * Stand-in for the AWS SDK's DynamoDB GetItemResult (the AWS cloud can't be reached here): the item
 * found, or null.
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

public class GetItemResult {

    private final Map<String, AttributeValue> item;

    public GetItemResult(Map<String, AttributeValue> item) {
        this.item = item;
    }

    public Map<String, AttributeValue> getItem() {
        return item;
    }
}
