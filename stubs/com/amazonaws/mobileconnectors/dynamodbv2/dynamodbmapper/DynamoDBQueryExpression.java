/*
 * Stand-in for the AWS SDK's DynamoDBQueryExpression (the AWS cloud can't be reached here): what
 * DynamoDBMapper.queryPage asks for. The hash key comes from the object given to
 * withHashKeyValues; reads are consistent unless set otherwise, as in the SDK.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.Condition;

import java.util.HashMap;
import java.util.Map;

public class DynamoDBQueryExpression<T> {

    private T hashKeyValues;
    private String indexName;
    private boolean scanIndexForward = true;
    private boolean consistentRead = true;
    private Integer limit;
    /**
     * Starts empty, so getRangeKeyConditions never gives null in this stub, while the SDK's
     * expression gives null until a range key condition is added.
     */
    private final Map<String, Condition> rangeKeyConditions = new HashMap<>();
    private String filterExpression;
    private Map<String, AttributeValue> expressionAttributeValues;

    public T getHashKeyValues() {
        return hashKeyValues;
    }

    public DynamoDBQueryExpression<T> withHashKeyValues(T hashKeyValues) {
        this.hashKeyValues = hashKeyValues;
        return this;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public boolean isScanIndexForward() {
        return scanIndexForward;
    }

    public void setScanIndexForward(boolean scanIndexForward) {
        this.scanIndexForward = scanIndexForward;
    }

    public boolean isConsistentRead() {
        return consistentRead;
    }

    public void setConsistentRead(boolean consistentRead) {
        this.consistentRead = consistentRead;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Map<String, Condition> getRangeKeyConditions() {
        return rangeKeyConditions;
    }

    public DynamoDBQueryExpression<T> withRangeKeyCondition(String attributeName, Condition condition) {
        rangeKeyConditions.put(attributeName, condition);
        return this;
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public DynamoDBQueryExpression<T> withFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
        return this;
    }

    public Map<String, AttributeValue> getExpressionAttributeValues() {
        return expressionAttributeValues;
    }

    public DynamoDBQueryExpression<T> withExpressionAttributeValues(Map<String, AttributeValue> values) {
        this.expressionAttributeValues = values;
        return this;
    }
}
