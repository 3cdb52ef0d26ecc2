/*
 * Stand-in for the AWS SDK's DynamoDBMapper annotation @DynamoDBDocument (the AWS cloud can't be
 * reached here): a class stored as a map inside an item.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DynamoDBDocument {
}
