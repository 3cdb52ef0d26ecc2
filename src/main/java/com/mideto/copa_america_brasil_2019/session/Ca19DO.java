/*
 * Maps a user record to a DynamoDB table through DynamoDBMapper annotations: userId is the hash
 * key, and name and email are plain attributes, each read and written through its getter and
 * setter pair.
 */
package com.mideto.copa_america_brasil_2019.session;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "copaamericabrasil-mobilehub-975341966-ca19")

public class Ca19DO {
    private String _userId;
    private String _name;
    private String _email;

    /**
     * The annotations sit on the getter, so the mapper uses this value as the item's key; two
     * objects with the same id map to the same record.
     */
    @DynamoDBHashKey(attributeName = "userId")
    @DynamoDBAttribute(attributeName = "userId")
    public String getUserId() {
        return _userId;
    }

    public void setUserId(final String _userId) {
        this._userId = _userId;
    }
    @DynamoDBAttribute(attributeName = "email")
    public String getEmail() {
        return _email;
    }

    public void setEmail(final String _email) {
        this._email = _email;
    }
    @DynamoDBAttribute(attributeName = "name")
    public String getName() {
        return _name;
    }

    public void setName(final String _name) {
        this._name = _name;
    }

}
