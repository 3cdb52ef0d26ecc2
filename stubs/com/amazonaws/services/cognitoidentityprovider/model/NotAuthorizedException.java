/*
 * Stand-in for the AWS SDK's Cognito user pool error NotAuthorizedException (the AWS cloud can't be
 * reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {

    public NotAuthorizedException(String message) {
        super(message);
        setErrorCode("NotAuthorizedException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
