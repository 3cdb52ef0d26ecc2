/*
 * Stand-in for the AWS SDK's Cognito user pool error UsernameExistsException (the AWS cloud can't
 * be reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UsernameExistsException extends AmazonServiceException {

    public UsernameExistsException(String message) {
        super(message);
        setErrorCode("UsernameExistsException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
