/*
 * Stand-in for the AWS SDK's Cognito user pool error InvalidParameterException (the AWS cloud can't
 * be reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class InvalidParameterException extends AmazonServiceException {

    public InvalidParameterException(String message) {
        super(message);
        setErrorCode("InvalidParameterException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
