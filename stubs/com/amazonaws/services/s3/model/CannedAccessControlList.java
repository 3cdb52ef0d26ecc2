/*
 * Stand-in for the AWS SDK's S3 CannedAccessControlList (the AWS cloud can't be reached here): who
 * may read a stored object.
 */
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
