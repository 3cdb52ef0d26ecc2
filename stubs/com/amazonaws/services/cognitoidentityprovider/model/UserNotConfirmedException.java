/*
 * Stand-in for the AWS SDK's Cognito user pool error UserNotConfirmedException (the AWS cloud can't
 * be reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotConfirmedException extends AmazonServiceException {

    public UserNotConfirmedException(String message) {
        super(message);
        setErrorCode("UserNotConfirmedException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
