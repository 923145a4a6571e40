/*
 * Holds the text values of a lottery game's page for reading through getters only: skin images,
 * button states, rule texts and the prize list. Nothing in the class writes a field, so a getter
 * returns null for any value that was never filled in.
 */
package com.zalriria.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A lottery game's page (mtop.taobao.tvtao.game.detail): its skins, rules and prizes.
 */
public class GameDetail implements Serializable {
    private String bigButtonFocus;
    private String bigButtonUnfocus;
    private String gameSkin;
    private String lotteryButtonFocus;
    private String lotteryButtonUnfocus;
    private String reconfirmSkin;
    private String rule;
    private String ruleInfo;
    private String safeCode;
    private String smallButtonFocus;
    private String smallButtonUnfocus;
    private String title;
    private String unluckySkin;
    private String winSkin;
    private String winTitle;
    private String ztcSkin;
    /**
     * Serializing a GameDetail also serializes this list. The list must therefore be a List
     * implementation that is itself Serializable; ListBean is.
     */
    private List<ListBean> list;

    public String getBigButtonFocus() {
        return bigButtonFocus;
    }

    public String getBigButtonUnfocus() {
        return bigButtonUnfocus;
    }

    public String getGameSkin() {
        return gameSkin;
    }

    public String getLotteryButtonFocus() {
        return lotteryButtonFocus;
    }

    public String getLotteryButtonUnfocus() {
        return lotteryButtonUnfocus;
    }

    public String getReconfirmSkin() {
        return reconfirmSkin;
    }

    public String getRule() {
        return rule;
    }

    public String getRuleInfo() {
        return ruleInfo;
    }

    public String getSafeCode() {
        return safeCode;
    }

    public String getSmallButtonFocus() {
        return smallButtonFocus;
    }

    public String getSmallButtonUnfocus() {
        return smallButtonUnfocus;
    }

    public String getTitle() {
        return title;
    }

    public String getUnluckySkin() {
        return unluckySkin;
    }

    public String getWinSkin() {
        return winSkin;
    }

    public String getWinTitle() {
        return winTitle;
    }

    public String getZtcSkin() {
        return ztcSkin;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller show in this object;
     * null when never filled.
     */
    public List<ListBean> getList() {
        return list;
    }

    /** A prize of the wheel. */
    public static class ListBean implements Serializable {
        /**
         * All three values are text and the getters return them unchanged; each is null when never
         * filled.
         */
        private String type;
        private String url;
        private String tips;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTips() {
            return tips;
        }
    }
}
