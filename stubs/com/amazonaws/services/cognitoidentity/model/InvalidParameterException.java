/*
 * Stand-in for the AWS SDK's Cognito identity pool error InvalidParameterException (the AWS cloud
 * can't be reached here).
 */
package com.amazonaws.services.cognitoidentity.model;

import com.amazonaws.AmazonServiceException;

public class InvalidParameterException extends AmazonServiceException {

    public InvalidParameterException(String message) {
        super(message);
        setErrorCode("InvalidParameterException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
