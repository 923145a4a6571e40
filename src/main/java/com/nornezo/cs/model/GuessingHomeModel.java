/*
 * Mirrors the betting home's JSON: code and message around data.leagues, each league with an id, a
 * name and a jsonUrl. Getters return null for any level the JSON lacks, so a caller walking
 * data.leagues must check each step.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The betting home's leagues (its tabs), read with Gson.
 */
public class GuessingHomeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null, not empty, when the JSON has no leagues array.
         */
        private List<LeaguesBean> leagues;

        public List<LeaguesBean> getLeagues() {
            return leagues;
        }

        public static class LeaguesBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String leagueId;
            private String leagueName;
            private String jsonUrl;

            public String getLeagueId() {
                return leagueId;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }
        }
    }
}
