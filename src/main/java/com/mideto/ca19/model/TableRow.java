/*
 * Carries one table line as public fields: only team_name, team_flag, group and team have setters,
 * so the counters are written straight into the fields. Every int starts at 0 and every String at
 * null.
 */
package com.mideto.ca19.model;

/**
 * One team's line in a group table. The counters are public because the table view scores and
 * sorts the rows in place.
 */
public class TableRow {

    public int _id;
    public String team_name;
    public String team_flag;
    public String group;
    public int competition;
    public int team;
    /**
     * No counter here is derived from another; pos and the rest change only when outside code
     * writes them.
     */
    public int pos;
    public int mp;
    public int p;
    public int w;
    public int l;
    public int d;
    public int gf;
    public int ga;
    public int gd;

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_flag() {
        return team_flag;
    }

    public void setTeam_flag(String team_flag) {
        this.team_flag = team_flag;
    }

    /**
     * group has no getter; it is read through the public field.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public int getPos() {
        return pos;
    }

    public int getMp() {
        return mp;
    }

    public int getP() {
        return p;
    }

    public int getW() {
        return w;
    }

    public int getL() {
        return l;
    }

    public int getD() {
        return d;
    }

    public int getGf() {
        return gf;
    }

    public int getGa() {
        return ga;
    }

    public int getGd() {
        return gd;
    }
}
