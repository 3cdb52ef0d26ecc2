/*
 * Stand-in for the AWS SDK's Region (the AWS cloud can't be reached here): one region, as the
 * clients' setRegion takes it. One local store serves every region, so it keeps none.
 */
package com.amazonaws.regions;

public final class Region {

    private Region() {
    }

    public static Region getRegion(Regions region) {
        return new Region();
    }
}
