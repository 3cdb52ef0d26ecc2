/*
 * Stand-in for the AWS SDK's AmazonClientException (the AWS cloud can't be reached here): a failure
 * on the client's side, and the base of AmazonServiceException.
 */
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }
}
