/*
 * Stand-in for the AWS SDK's DynamoDBMapper annotation @DynamoDBAttribute (the AWS cloud can't be
 * reached here): on a getter, the attribute's name.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DynamoDBAttribute {
    String attributeName();
}
