/*
 * Stand-in for the AWS SDK's AmazonDynamoDB interface (the AWS cloud can't be reached here); see
 * AmazonDynamoDBClient.
 */
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;

public interface AmazonDynamoDB {

    void setRegion(Region region);

    GetItemResult getItem(GetItemRequest request);

    void putItem(PutItemRequest request);

    void updateItem(UpdateItemRequest request);
}
