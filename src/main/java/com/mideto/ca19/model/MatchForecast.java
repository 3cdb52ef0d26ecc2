/*
 * Mutable holder for one match as shown for a forecast: match number, team names and flags, goals
 * and flags for which side is to be updated. Its fields n, home, away, home_flag and away_flag
 * share names with the aliases of Queries.SQL_GET_MATCHES. Nothing here checks values; each setter
 * stores what it is given.
 */
package com.mideto.ca19.model;

public class MatchForecast {

    private int id;
    private int n;
    private String home;
    private String away;
    /**
     * Goals start at -1, not 0, so until a setter runs, the getters and toString report -1 rather
     * than a score of zero.
     */
    private int g_home = -1;
    private int g_away = -1;
    private String home_flag;
    private String away_flag;
    private boolean isForecast;
    private boolean updateHome;
    private boolean updateAway;

    public String getHome_flag() {
        return home_flag;
    }

    public void setHome_flag(String home_flag) {
        this.home_flag = home_flag;
    }

    public String getAway_flag() {
        return away_flag;
    }

    public void setAway_flag(String away_flag) {
        this.away_flag = away_flag;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getAway() {
        return away;
    }

    public void setAway(String away) {
        this.away = away;
    }

    public int getG_home() {
        return g_home;
    }

    public void setG_home(int g_home) {
        this.g_home = g_home;
    }

    public int getG_away() {
        return g_away;
    }

    public void setG_away(int g_away) {
        this.g_away = g_away;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isForecast() {
        return isForecast;
    }

    /**
     * The getter for this flag is isForecast(), whereas updateHome() and updateAway() drop the is
     * prefix.
     */
    public void setIsForecast(boolean forecast) {
        this.isForecast = forecast;
    }

    @Override
    public String toString() {
        return "match: " + n + ", home: " + home + ", away: " + away +
                ", home_flag: " + home_flag + ", away_flag: " + away_flag +
                ", home goals: " + g_home + ", away goals: " + g_away;
    }

    public boolean updateHome() {
        return updateHome;
    }

    public void setUpdateHome(boolean updateHome) {
        this.updateHome = updateHome;
    }

    public boolean updateAway() {
        return updateAway;
    }

    public void setUpdateAway(boolean updateAway) {
        this.updateAway = updateAway;
    }
}
