/*
 * Gathers, as string constants, the SQLite database name and version and the table and column
 * names that raw SQL elsewhere is built from. Each nested class stands for one table, inherits the
 * _id and _count column names from BaseColumns, and cannot be instantiated. Only MatchForecast,
 * User and Forecast carry a full CREATE TABLE statement, and Assignments carries one ALTER TABLE
 * statement; DatabaseHelper runs these four when upgrading from version 2.
 */
package com.mideto.ca19.database;

import android.provider.BaseColumns;

public class DatabaseContract {

    public static final String DATABASE_NAME = "ca19";
    /**
     * DatabaseHelper.onUpgrade applies its schema changes only when the stored version is 2, so a
     * further schema change needs both a higher number here and a matching branch there.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * Type fragments start with a space so that a column name followed by a type reads "user
     * INTEGER" rather than "userINTEGER".
     */
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    private DatabaseContract() {
        //Private constructor. Do not instantiate objects of the class.
    }

    /**
     * Queries join this table by _id from matches.home and matches.away to read the identifier
     * label of each side.
     */
    public static abstract class Identifiers implements BaseColumns {
        public static final String TABLE_NAME = "identifiers";
        public static final String IDENTIFIER = "identifier";
        public static final String IDENTIFIER_COMPETITION = "competition";

        private Identifiers() {
        }
    }

    public static abstract class Groups implements BaseColumns {
        public static final String TABLE_NAME = "groups";
        public static final String GROUP_COMPETITION = "competition";
        public static final String GROUP_IDENTIFIER = "identifier";

        private Groups() {
        }
    }

    /**
     * Links an identifier in a competition to a team; its group column exists only after the ALTER
     * TABLE below has run.
     */
    public static abstract class Assignments implements BaseColumns {
        public static final String TABLE_NAME = "assignments";
        public static final String IDENTIFIER = "identifier";
        public static final String COMPETITION = "competition";
        public static final String TEAM = "team";

        /**
         * The constant is named GROUP but holds the column name party, and ADD_GROUP_COLUMN spells
         * party out itself, so renaming the column means changing both.
         */
        public static final String GROUP = "party";

        /**
         * SQLite fills a column added without a default with NULL, so every row that existed
         * before holds NULL here until it is updated.
         */
        public static final String ADD_GROUP_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN party INTEGER";

        private Assignments() {
        }
    }

    public static abstract class Matches implements BaseColumns {
        public static final String TABLE_NAME = "matches";
        public static final String MATCHES_MATCH_NUMBER = "match_number";
        public static final String MATCHES_STAGE = "stage";
        /**
         * The column name group is an SQL keyword, so raw SQL that names it has to quote it; the
         * same holds for Tables.TABLES_GROUP.
         */
        public static final String MATCHES_GROUP= "group";
        public static final String MATCHES_HOME= "home";
        public static final String MATCHES_AWAY= "away";
        public static final String MATCHES_COMPETITION= "competition";
        public static final String MATCHES_VENUE= "venue";
        public static final String MATCHES_MATCHDAY= "matchday";
        public static final String MATCHES_DATE = "date";
        public static final String MATCHES_FT_SCORE = "ft_score";
        public static final String MATCHES_ET_SCORE = "et_score";
        public static final String MATCHES_P_SCORE = "p_score";

        private Matches() {
        }
    }

    public static abstract class Participations implements BaseColumns{
        public static final String TABLE_NAME = "participations";
        public static final String PARTICIPATIONS_COMPETITION = "competition";
        public static final String PARTICIPATIONS_TEAM = "team";

        private Participations() {
        }
    }

    public static abstract class SimuAssignments implements BaseColumns {
        /**
         * The table name is simu_group_members, not the class name, so hand-written SQL must use
         * that name.
         */
        public static final String TABLE_NAME = "simu_group_members";
        public static final String GROUP_MEMBER_IDENTIFIER = "identifier";
        public static final String GROUP_MEMBER_COMPETITION = "competition";
        public static final String GROUP_MEMBER_TEAM = "team";

        private SimuAssignments() {
        }
    }

    public static abstract class Tables implements BaseColumns {
        public static final String TABLE_NAME = "tables";
        public static final String TABLES_GROUP = "group";
        public static final String TABLES_COMPETITION = "competition";
        public static final String TABLES_POSITION = "position";
        public static final String TABLES_TEAM = "team";

        public static final String TABLES_MP = "mp";
        public static final String TABLES_W = "w";
        public static final String TABLES_L = "l";
        public static final String TABLES_D = "d";
        public static final String TABLES_F = "f";
        public static final String TABLES_A = "a";
        public static final String TABLES_GD = "gd";
        public static final String TABLES_P = "p";

        private Tables() {
        }
    }

    /**
     * Teams and Competition both use the column name resName, and Queries also reads resName from
     * stages, so only the table alias tells these apart.
     */
    public static abstract class Teams implements BaseColumns {
        public static final String TABLE_NAME = "teams";
        public static final String TEAMS_RES_NAME = "resName";
        public static final String TEAMS_RES_FLAG = "resFlag";

        private Teams() {
        }
    }

    public static abstract class Venue implements BaseColumns {
        public static final String TABLE_NAME = "venue";
        public static final String VENUE_RES_STADIUM = "resStadium";
        public static final String VENUE_RES_CITY = "resCity";

        private Venue() {
        }
    }

    public static abstract class Competition implements BaseColumns {
        public static final String TABLE_NAME = "competition";
        public static final String COMPETITION_RES_NAME = "resName";

        private Competition() {
        }
    }

    public static abstract class MatchForecast implements BaseColumns {
        public static final String TABLE_NAME = "match_forecast";
        public static final String USER = "user";
        /**
         * The column is named forecasts, plural, while the separate table named by
         * Forecast.TABLE_NAME is forecast.
         */
        public static final String FORECAST = "forecasts";
        public static final String MATCH = "match";
        public static final String COMPETITION = "competition";
        public static final String HOME = "home";
        public static final String AWAY = "away";
        public static final String HOME_FLAG = "home_flag";
        public static final String AWAY_FLAG = "away_flag";
        public static final String G_HOME = "g_home";
        public static final String G_AWAY = "g_away";
        public static final String ETG_HOME = "etg_home";
        public static final String ETG_AWAY = "etg_away";
        public static final String P_HOME = "p_home";
        public static final String P_AWAY = "p_away";

        /**
         * Yields "CREATE TABLE match_forecast (_id INTEGER PRIMARY KEY AUTOINCREMENT,user
         * INTEGER,...,p_away INTEGER )"; the last column takes no COMMA_SEP, so a column appended
         * after P_AWAY needs one added before it.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                USER + INTEGER_TYPE + COMMA_SEP +
                FORECAST + INTEGER_TYPE + COMMA_SEP +
                MATCH + INTEGER_TYPE + COMMA_SEP +
                COMPETITION + INTEGER_TYPE + COMMA_SEP +
                HOME + TEXT_TYPE + COMMA_SEP +
                AWAY + TEXT_TYPE + COMMA_SEP +
                HOME_FLAG + TEXT_TYPE + COMMA_SEP +
                AWAY_FLAG + TEXT_TYPE + COMMA_SEP +
                G_HOME + INTEGER_TYPE + COMMA_SEP +
                G_AWAY + INTEGER_TYPE + COMMA_SEP +
                ETG_HOME + INTEGER_TYPE + COMMA_SEP +
                ETG_AWAY + INTEGER_TYPE + COMMA_SEP +
                P_HOME + INTEGER_TYPE + COMMA_SEP +
                P_AWAY + INTEGER_TYPE +
                " )";

        private MatchForecast() {
        }
    }

    public static abstract class User implements BaseColumns {
        public static final String TABLE_NAME = "user";
        public static final String USER = "user";
        public static final String USER_DYNAMODB = "user_dynamo_db";

        /**
         * Yields "CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT,user
         * INTEGER,user_dynamo_db TEXT )"; the table and one of its columns share the name user.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                USER + INTEGER_TYPE + COMMA_SEP +
                USER_DYNAMODB + TEXT_TYPE +
                " )";

        private User() {
        }
    }

    public static abstract class Forecast implements BaseColumns {
        public static final String TABLE_NAME = "forecast";
        public static final String USER = "user";
        public static final String NAME = "name";

        /**
         * Plain CREATE TABLE with no IF NOT EXISTS, so SQLite raises an error if the forecast
         * table already exists; the other two CREATE_TABLE strings behave the same.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                USER + INTEGER_TYPE + COMMA_SEP +
                NAME + TEXT_TYPE +
                " )";

        private Forecast() {
        }
    }
}
