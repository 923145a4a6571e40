/*
 * Holds one match and its odds lists, and maps a (column, row) pair to a choice name through the
 * fixed CHOICES table and to odds through the matching list; both lookups return null out of
 * range, and GuessingRecordModel reuses getName to name a bet's choice.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A match of the betting page (ActivityGuessDetail, read with Gson): the teams, the time, and the odds
 * of its three plays (SPF: win/draw/lose, RQSF: with a handicap, DXQ: over/under); a play the match
 * does not offer is null.
 */
public class GuessModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The choices of each play, by column (1 SPF, 2 RQSF, 3 DXQ) and row. */
    private static final String[][] CHOICES = {{"主胜", "平", "主负"}, {"让胜", "让平", "让负"}, {"大球", "小球"}};

    private String matchId;
    private String leagueName;
    private String hometeamName;
    private String guestteamName;
    private String hometeamPicUrl;
    private String guestteamPicUrl;
    private String matchTime;
    private boolean begin;
    /**
     * Field names match the JSON keys exactly, so they stay upper-case; a play the JSON lacks
     * leaves its list null.
     */
    private List<String> SPF;
    private List<String> RQSF;
    private List<String> DXQ;

    public String getMatchId() {
        return matchId;
    }

    /** The name of a choice: column 1 SPF, 2 RQSF, 3 DXQ; row the choice in it. */
    public String getName(int column, int row) {
        // Any column other than 1 or 2 falls to the DXQ set, so getName(0, 0) gives the first DXQ
        // choice rather than null.
        String[] choices = CHOICES[column == 1 ? 0 : (column == 2 ? 1 : 2)];
        // DXQ has only two choices: getName(3, 1) returns the second, getName(3, 2) returns null.
        return row >= 0 && row < choices.length ? choices[row] : null;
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

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getMatchTime() {
        return matchTime;
    }

    /** The match has begun: no more bets. */
    public boolean isBegin() {
        return begin;
    }

    public List<String> getSPF() {
        return SPF;
    }

    public List<String> getRQSF() {
        return RQSF;
    }

    public List<String> getDXQ() {
        return DXQ;
    }

    /** The odds of a choice: column 1 SPF, 2 RQSF, 3 DXQ; row the choice in it; null when there is none. */
    public String getOdds(int column, int row) {
        // Same column mapping as getName, so columns outside 1 and 2 read DXQ; getOdds(1, 2)
        // returns SPF.get(2) when SPF has three entries.
        List<String> odds = column == 1 ? SPF : (column == 2 ? RQSF : DXQ);
        return odds != null && row >= 0 && row < odds.size() ? odds.get(row) : null;
    }
}
