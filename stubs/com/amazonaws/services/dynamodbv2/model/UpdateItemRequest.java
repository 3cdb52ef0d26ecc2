/*
 * Stand-in for the AWS SDK's DynamoDB UpdateItemRequest (the AWS cloud can't be reached here).
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

public class UpdateItemRequest {

    private String tableName;
    private Map<String, AttributeValue> key;
    private Map<String, AttributeValueUpdate> attributeUpdates;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String, AttributeValue> getKey() {
        return key;
    }

    public void setKey(Map<String, AttributeValue> key) {
        this.key = key;
    }

    public Map<String, AttributeValueUpdate> getAttributeUpdates() {
        return attributeUpdates;
    }

    public void setAttributeUpdates(Map<String, AttributeValueUpdate> attributeUpdates) {
        this.attributeUpdates = attributeUpdates;
    }
}
