/*
 * Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (Cognito identity pool credentials;
 * the AWS cloud can't be reached here). The local DynamoDB and S3 stand-ins need no credentials, so
 * it is only handed to the clients built on it.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
