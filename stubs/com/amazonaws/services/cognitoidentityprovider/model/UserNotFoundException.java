/*
 * Stand-in for the AWS SDK's Cognito user pool error UserNotFoundException (the AWS cloud can't be
 * reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotFoundException extends AmazonServiceException {

    public UserNotFoundException(String message) {
        super(message);
        setErrorCode("UserNotFoundException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
