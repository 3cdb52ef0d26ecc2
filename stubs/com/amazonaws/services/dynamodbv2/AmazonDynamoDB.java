/*
 * Stand-in for the AWS SDK's AmazonDynamoDB interface (the AWS cloud can't be reached here): the
 * calls the app makes through it; see AmazonDynamoDBClient.
 */
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;

public interface AmazonDynamoDB {

    void setRegion(Region region);

    void putItem(PutItemRequest request);
}
