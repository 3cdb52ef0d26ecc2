/*
 * Stand-in for the AWS SDK's DynamoDB PutItemRequest (the AWS cloud can't be reached here).
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

public class PutItemRequest {

    private final String tableName;
    private final Map<String, AttributeValue> item;

    public PutItemRequest(String tableName, Map<String, AttributeValue> item) {
        this.tableName = tableName;
        this.item = item;
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String, AttributeValue> getItem() {
        return item;
    }
}
