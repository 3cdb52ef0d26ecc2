/*
 * Holds fixed raw SQL strings for reading match and team data and for dropping a table named
 * teamNames. No string takes bound parameters; the competition id 1 is written into the text.
 */
package com.mideto.ca19.database;

public final class Queries {

    /*
        Get all matches of competition 1 with their teams, group, stage and venue.
     */
    public static final String SQL_GET_MATCHES = "SELECT " +
            "h_tnm.resFlag home_flag, " +
            "a_tnm.resFlag away_flag, " +
            "h_tnm.resName home, " +
            "a_tnm.resName away, " +
            "h_tnm.h_id h_id, " +
            "a_tnm.a_id a_id, " +
            "h_idf.identifier home_id, " +
            "a_idf.identifier away_id, " +
            "mth.ft_score, " +
            "mth.et_score, " +
            "mth.p_score, " +
            "gr.identifier party," +
            "mth.match_number n," +
            "stg.resName stage," +
            "vnu.resCity city, " +
            "vnu.resStadium stadium," +
            "mth.matchday matchday, " +
            "mth.date date " +
            "FROM matches mth " +
            "LEFT JOIN identifiers h_idf " +
            "ON mth.home = h_idf._id " +
            "LEFT JOIN identifiers a_idf " +
            "ON mth.away = a_idf._id " +
            "LEFT JOIN assignments h_gr_mb " +
            "ON mth.home = h_gr_mb.identifier " +
            "LEFT JOIN groups gr " +
            "ON mth.party = gr._id " +
            "LEFT JOIN " +
            "(select tms._id h_id,resName, resFlag, identifier " +
            "from assignments assig " +
            "left join teams tms " +
            "on assig.team = tms._id" +
            ") h_tnm " +
            "ON mth.home = h_tnm .identifier " +
            "LEFT JOIN" +
            " (select tms._id a_id, resName, resFlag, identifier " +
            "from assignments assig " +
            "left join teams tms " +
            "on assig.team = tms._id" +
            ") a_tnm " +
            "ON mth.away = a_tnm .identifier " +
            "LEFT JOIN stages stg " +
            "ON mth.stage = stg._id " +
            "LEFT JOIN venue vnu " +
            "ON mth.venue = vnu._id " +
            "WHERE mth.competition = 1";

    /**
     * The WHERE test on ptt drops rows where the LEFT JOIN found no participation, so only teams
     * entered in competition 1 come back, one row per participation.
     */
    public static final String SQL_GET_TEAM_FLAGS = "SELECT tms.resFlag flag " +
            "FROM teams tms LEFT JOIN participations ptt ON tms._id = ptt.team " +
            "WHERE ptt.competition = 1;";

    public static final String SQL_DROP_TEMP_TEAM_NAMES = "DROP TABLE teamNames";

    private Queries() {
        //Private constructor. Do not instantiate objects of the class.
    }
}
