/*
 * Stand-in for the AWS SDK's DynamoDB ComparisonOperator (the AWS cloud can't be reached here): the
 * operator of a query's range key condition.
 */
package com.amazonaws.services.dynamodbv2.model;

public enum ComparisonOperator {
    LT
}
