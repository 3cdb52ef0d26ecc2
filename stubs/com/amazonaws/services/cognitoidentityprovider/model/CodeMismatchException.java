/*
 * Stand-in for the AWS SDK's Cognito user pool error CodeMismatchException (the AWS cloud can't be
 * reached here), as the AWSMobileClient stand-in answers it.
 */
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class CodeMismatchException extends AmazonServiceException {

    public CodeMismatchException(String message) {
        super(message);
        setErrorCode("CodeMismatchException");
        setStatusCode(400);
        setErrorType(ErrorType.Client);
    }
}
