/*
 * Stand-in for the AWS SDK's Regions enum (the AWS cloud can't be reached here): the regions the
 * app names.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1,
    US_EAST_2,
    SA_EAST_1
}
