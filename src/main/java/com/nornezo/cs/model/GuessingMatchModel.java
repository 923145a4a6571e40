/*
 * Mirrors one page of a league's match list: code and message, then data with total, page and the
 * matchs array. Each MatchsBean repeats GuessModel's team, league and time fields but carries no
 * odds and no begin flag, and adds a jsonUrl of its own. Nothing here computes paging; total and
 * page are the server's numbers as sent.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a league's matches on the betting home, read with Gson.
 */
public class GuessingMatchModel implements Serializable {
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

        private int total;
        private int page;
        /**
         * Null, not empty, when the JSON has no matchs array; the field name keeps the JSON key's
         * spelling.
         */
        private List<MatchsBean> matchs;

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }

        public List<MatchsBean> getMatchs() {
            return matchs;
        }

        public static class MatchsBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String matchId;
            private String leagueName;
            private String hometeamName;
            private String guestteamName;
            private String hometeamPicUrl;
            private String guestteamPicUrl;
            /**
             * Kept as the JSON's string; GuessModel documents its format as yyyy-MM-dd HH:mm:ss,
             * but nothing here parses or checks it.
             */
            private String matchTime;
            private String jsonUrl;

            public String getMatchId() {
                return matchId;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public String getHometeamName() {
                return hometeamName;
            }

            public String getGuestteamName() {
                return guestteamName;
            }

            public String getHometeamPicUrl() {
                return hometeamPicUrl;
            }

            public String getGuestteamPicUrl() {
                return guestteamPicUrl;
            }

            public String getMatchTime() {
                return matchTime;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }
        }
    }
}
