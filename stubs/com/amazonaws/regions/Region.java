/*
 * Stand-in for the AWS SDK's Region (the AWS cloud can't be reached here): one region, as the
 * clients' setRegion takes it.
 */
package com.amazonaws.regions;

public final class Region {

    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }
}
