/*
 * Stand-in for the AWS SDK's DynamoDB GetItemRequest (the AWS cloud can't be reached here).
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.HashMap;
import java.util.Map;

public class GetItemRequest {

    private String tableName;
    private final Map<String, AttributeValue> key = new HashMap<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String, AttributeValue> getKey() {
        return key;
    }

    public GetItemRequest addKeyEntry(String name, AttributeValue value) {
        key.put(name, value);
        return this;
    }
}
