/*
 * Mirrors the user's bet list: code, msg and a data list of RecordBean, each a GuessModel match
 * plus kind, bet, odds, fee and result. getChoiceName turns kind and bet into a column and row for
 * GuessModel.getName.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bets (GuessingRecordService, read with Gson): each bet as the betting page sends it (the match,
 * its play and choice, the coins) and its result.
 */
public class GuessingRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A bet's result: the match is not decided yet, the choice won, the choice lost. */
    public static final int RESULT_OPEN = 0;
    public static final int RESULT_WON = 1;
    public static final int RESULT_LOST = 2;

    private int code;
    private String msg;
    private List<RecordBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RecordBean> getData() {
        return data;
    }

    /** A bet: its match (the fields of GuessModel) and the bet on it. */
    public static class RecordBean extends GuessModel {
        private static final long serialVersionUID = 1L;

        private String kind;
        private int bet;
        private String betodds;
        private int fee;
        private int result;

        /** The choice's name: kind and bet as ActivityGuessDetail reports them (SPF 0, 1, 3; RQSF and DXQ 1 on). */
        public String getChoiceName() {
            // An unknown or null kind falls to column 3, DXQ.
            int column = "SPF".equals(kind) ? 1 : ("RQSF".equals(kind) ? 2 : 3);
            // For SPF, bet 3 maps to row 2 while bets 0 and 1 keep their value; other plays
            // subtract one, so RQSF bet 1 gives row 0 and DXQ bet 2 gives row 1; any row outside
            // the choices yields null.
            return getName(column, column == 1 ? (bet == 3 ? 2 : bet) : bet - 1);
        }

        public String getBetodds() {
            return betodds;
        }

        public int getFee() {
            return fee;
        }

        public int getResult() {
            return result;
        }
    }
}
