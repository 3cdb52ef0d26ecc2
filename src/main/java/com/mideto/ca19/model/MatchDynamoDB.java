/*
 * Carries one match as plain fields: both teams by name, flag, text id and numeric database id,
 * the scores as text, the venue, the kick-off Date with a zone id, and a linked MatchForecast.
 * Setters store what they get with no checks or derived values, so every rule about these values
 * lives in the code that fills them.
 */
package com.mideto.ca19.model;

import java.util.Date;

/**
 * A match of the tournament as read from the database, with the user's forecast for it.
 */
public class MatchDynamoDB {

    private String homeFlag;
    private String awayFlag;
    private String home;
    private String away;
    /**
     * The text ids and the int database ids are set separately; nothing here keeps home_id and
     * home_db_id in step.
     */
    private String home_id;
    private String away_id;
    /**
     * Ints start at 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int home_db_id;
    private int away_db_id;
    /**
     * Scores stay as text and are never parsed here, so their format is whatever the caller
     * stored.
     */
    private String ft_score;
    private String et_score;
    private String party;
    private int n;
    private String stage;
    private String city;
    private String stadium;
    private int matchday;
    /**
     * Date is mutable and getDate returns this same object, so changing the returned Date changes
     * the match.
     */
    private Date date;
    private String timeZone;
    /**
     * Null until setMatchForecast is called.
     */
    private MatchForecast matchForecast;

    public String getHomeFlag() {
        return homeFlag;
    }

    public void setHomeFlag(String homeFlag) {
        this.homeFlag = homeFlag;
    }

    public String getAwayFlag() {
        return awayFlag;
    }

    public void setAwayFlag(String awayFlag) {
        this.awayFlag = awayFlag;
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

    public String getHome_id() {
        return home_id;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }

    public String getAway_id() {
        return away_id;
    }

    public void setAway_id(String away_id) {
        this.away_id = away_id;
    }

    public int getHome_db_id() {
        return home_db_id;
    }

    public void setHome_db_id(int home_db_id) {
        this.home_db_id = home_db_id;
    }

    public int getAway_db_id() {
        return away_db_id;
    }

    public void setAway_db_id(int away_db_id) {
        this.away_db_id = away_db_id;
    }

    public void setFt_score(String ft_score) {
        this.ft_score = ft_score;
    }

    public void setEt_score(String et_score) {
        this.et_score = et_score;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStadium() {
        return stadium;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public int getMatchday() {
        return matchday;
    }

    public void setMatchday(int matchday) {
        this.matchday = matchday;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public MatchForecast getMatchForecast() {
        return matchForecast;
    }

    /**
     * Stores the reference itself, so later edits to that MatchForecast show through this match.
     */
    public void setMatchForecast(MatchForecast matchForecast) {
        this.matchForecast = matchForecast;
    }
}
