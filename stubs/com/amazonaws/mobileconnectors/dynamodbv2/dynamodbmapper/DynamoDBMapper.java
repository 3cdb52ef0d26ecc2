/*
 * Stand-in for the AWS SDK's DynamoDBMapper (the AWS cloud can't be reached here).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

public class DynamoDBMapper {
}
