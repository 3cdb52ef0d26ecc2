/*
 * Uploads one profile image to S3 on its own thread and reports the outcome through the profile
 * listener. run wraps the bytes in a stream and marks the object as a public-read JPEG of exactly
 * that length. It stores the object under a key derived from the current session's user id.
 * Success, a service error, a client error and any other exception each end in exactly one
 * listener call.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProfileImageUploadThread extends Thread {
    private final byte[] imageBytes;
    private final AmazonS3Client s3;
    private final ProfileInteractor.ProfileInteractorListener listener;


    public ProfileImageUploadThread(byte[] imageBytes, AmazonS3Client s3, ProfileInteractor.ProfileInteractorListener listener) {
        this.imageBytes = imageBytes;
        this.s3 = s3;
        this.listener = listener;
    }

    public void run() {
        InputStream is = new ByteArrayInputStream(imageBytes);

        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("image/jpeg");
        // The length is taken from the same byte array the stream reads, so it always matches what
        // the stream yields.
        objectMetadata.setContentLength(imageBytes.length);

        // The key depends only on the session's user id, so each upload for the same user
        // overwrites the same object.
        PutObjectRequest request =
                new PutObjectRequest("example-users",
                        AuthHelper.profileImageToHash(Session.getInstance().getUser_id()),
                        is,
                        objectMetadata);
        // Save data with public read access.
        request.setCannedAcl(CannedAccessControlList.PublicRead);

        try {
            // AmazonServiceException extends AmazonClientException, so the service case must be
            // caught first. In that case S3 answered with an error, while a plain client exception
            // is reported to the listener as no network.
            s3.putObject(request);

            listener.onUpdatedProfileImage();
        } catch (AmazonServiceException ase) {
            ase.printStackTrace();
            System.out.println("Error Message:    " + ase.getMessage());
            System.out.println("HTTP Status Code: " + ase.getStatusCode());
            System.out.println("AWS Error Code:   " + ase.getErrorCode());
            System.out.println("Error Type:       " + ase.getErrorType());
            System.out.println("Request ID:       " + ase.getRequestId());
            listener.onErrorUpdatedProfileImage();
        } catch (AmazonClientException ace) {
            // Amazon S3 couldn't be contacted for a response, or the client
            // couldn't parse the response from Amazon S3.
            System.out.println("Error Message: " + ace.getMessage());
            listener.noNetworkConnection();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onErrorUpdatedProfileImage();
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
            }
        }

    }

}
