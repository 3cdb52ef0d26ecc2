/*
 * Stand-in for the AWS SDK's S3 ObjectMetadata (the AWS cloud can't be reached here): the type and
 * length of an object's content. The local folder keeps only the bytes, so it takes them and keeps
 * neither.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {

    public void setContentType(String contentType) {
    }

    public void setContentLength(long contentLength) {
    }
}
