/*
 * Plain value holder whose five int fields mirror the columns of the assignments table, with the
 * group field standing for the party column; DatabaseHelper builds these to pass to the assignment
 * DAO.
 */
package com.mideto.ca19.model;

public class Assignment {

    private int _id;
    private int identifier;
    private int competition;
    private int team;
    private int group;

    /**
     * Argument order is id, identifier, competition, team, group, which DatabaseHelper's calls
     * follow; since all five are int, swapping two still compiles.
     */
    public Assignment(int id, int identifier, int competition, int team, int group) {
        this._id = id;
        this.identifier = identifier;
        this.competition = competition;
        this.team = team;
        this.group = group;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public int getCompetition() {
        return competition;
    }

    public void setCompetition(int competition) {
        this.competition = competition;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }
}
