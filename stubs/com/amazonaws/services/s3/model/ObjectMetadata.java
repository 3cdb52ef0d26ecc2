/*
 * Stand-in for the AWS SDK's S3 ObjectMetadata (the AWS cloud can't be reached here): the type and
 * length of an object's content.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {

    private String contentType;
    private long contentLength;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
