/*
 * Stand-in for the AWS SDK's AmazonServiceException (the AWS cloud can't be reached here): an error
 * answered by a service, with its error code, HTTP status, error type and request id. The stand-ins
 * answer only errors of the caller's request (ErrorType.Client).
 */
package com.amazonaws;

import java.util.UUID;

public class AmazonServiceException extends AmazonClientException {

    public enum ErrorType {
        Client
    }

    private String errorCode;
    private int statusCode;
    private ErrorType errorType;
    private final String requestId = UUID.randomUUID().toString();

    public AmazonServiceException(String message) {
        super(message);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public String getRequestId() {
        return requestId;
    }
}
