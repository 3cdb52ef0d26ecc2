/*
 * Stand-in for the AWS SDK's AmazonS3Client (the AWS cloud can't be reached here): putObject writes
 * the object's bytes to <folder>/<bucket>/<key> on this machine. The folder is the system property
 * "aws.s3.dir", or else "s3" under java.io.tmpdir.
 */
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
    }

    /**
     * The endpoint is ignored here, unlike the SDK client, which sends its requests to it; objects
     * always go to the local folder.
     */
    public void setEndpoint(String endpoint) {
    }

    public void putObject(PutObjectRequest request) {
        if (request.getKey() == null || request.getKey().isEmpty()) {
            AmazonServiceException e = new AmazonServiceException("A key must be specified");
            e.setErrorCode("InvalidArgument");
            e.setStatusCode(400);
            e.setErrorType(AmazonServiceException.ErrorType.Client);
            throw e;
        }
        File file = new File(new File(folder(), request.getBucketName()), request.getKey());
        file.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = request.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new AmazonClientException("Unable to store the object: " + e.getMessage());
        }
    }

    private static File folder() {
        String folder = System.getProperty("aws.s3.dir");
        return folder != null ? new File(folder) : new File(System.getProperty("java.io.tmpdir"), "s3");
    }
}
