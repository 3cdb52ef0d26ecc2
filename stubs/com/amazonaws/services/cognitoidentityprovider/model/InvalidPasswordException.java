/*
 * Stand-in for the AWS SDK's Cognito user pool error InvalidPasswordException (the AWS cloud can't
 * be reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class InvalidPasswordException extends AmazonServiceException {

    public InvalidPasswordException(String message) {
        super(message);
        setErrorCode("InvalidPasswordException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
