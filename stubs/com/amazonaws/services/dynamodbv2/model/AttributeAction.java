/*
 * Stand-in for the AWS SDK's DynamoDB AttributeAction (the AWS cloud can't be reached here): what
 * an UpdateItem does with one attribute.
 */
package com.amazonaws.services.dynamodbv2.model;

public enum AttributeAction {
    PUT
}
