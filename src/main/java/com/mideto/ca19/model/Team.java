package com.mideto.ca19.model;

/**
 * One row of the teams table: the names of the team's string and flag resources.
 */
public class Team {

    private long id;
    private String resName;
    private String resFlag;

    public Team(long id, String resName, String resFlag) {
        this.id = id;
        this.resName = resName;
        this.resFlag = resFlag;
    }

    public String getResName() {
        return resName;
    }

    public String getResFlag() {
        return resFlag;
    }
}
