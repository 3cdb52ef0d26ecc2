/*
 * Stand-in for the AWS SDK's Cognito user pool error ExpiredCodeException (the AWS cloud can't be
 * reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class ExpiredCodeException extends AmazonServiceException {

    public ExpiredCodeException(String message) {
        super(message);
        setErrorCode("ExpiredCodeException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
