/*
 * Stand-in for the AWS SDK's S3 PutObjectRequest (the AWS cloud can't be reached here): an object
 * to store in a bucket under a key, read from a stream. The local folder has no access control
 * (any file there can be read) and keeps no metadata, so the request keeps neither.
 */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class PutObjectRequest {

    private final String bucketName;
    private final String key;
    private final InputStream inputStream;

    public PutObjectRequest(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        this.bucketName = bucketName;
        this.key = key;
        this.inputStream = input;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setCannedAcl(CannedAccessControlList cannedAcl) {
    }
}
