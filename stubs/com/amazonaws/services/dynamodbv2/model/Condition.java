/*
 * Stand-in for the AWS SDK's DynamoDB Condition (the AWS cloud can't be reached here): an operator
 * and its values, as a query's range key condition.
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Arrays;
import java.util.List;

public class Condition {

    private ComparisonOperator comparisonOperator;
    private List<AttributeValue> attributeValueList;

    public ComparisonOperator getComparisonOperator() {
        return comparisonOperator;
    }

    public Condition withComparisonOperator(ComparisonOperator comparisonOperator) {
        this.comparisonOperator = comparisonOperator;
        return this;
    }

    public List<AttributeValue> getAttributeValueList() {
        return attributeValueList;
    }

    public Condition withAttributeValueList(AttributeValue... attributeValueList) {
        this.attributeValueList = Arrays.asList(attributeValueList);
        return this;
    }
}
