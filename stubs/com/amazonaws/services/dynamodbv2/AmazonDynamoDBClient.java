/*
 * Stand-in for the AWS SDK's AmazonDynamoDBClient (the AWS cloud can't be reached here): a small
 * working DynamoDB over LocalTables, the tables kept in memory for the life of the process. One
 * local store serves every region.
 */
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;

public class AmazonDynamoDBClient implements AmazonDynamoDB {

    public AmazonDynamoDBClient(CognitoCachingCredentialsProvider credentials) {
    }

    @Override
    public void setRegion(Region region) {
    }

    public GetItemResult getItem(GetItemRequest request) {
        return new GetItemResult(LocalTables.get(request.getTableName(), request.getKey()));
    }

    @Override
    public void putItem(PutItemRequest request) {
        LocalTables.put(request.getTableName(), request.getItem());
    }

    public void updateItem(UpdateItemRequest request) {
        LocalTables.update(request.getTableName(), request.getKey(), request.getAttributeUpdates());
    }
}
