/*
 * Parses an XML ad reply into a list of AdItem entries and tracks where each entry has played.
 * createFromResponse keeps the raw text in content and adds one AdItem per Ad element.
 * generateUrlQueryParams builds an encoded ad= parameter from the first entry. refresh clears the
 * play marks, and syncExpired carries marks over from an earlier instance by matching item ids.
 */
package com.nornezo.ad.player;

import android.text.TextUtils;

import com.nornezo.ad.vast.util.AdLog;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdVideoData implements Serializable {

    private static final long serialVersionUID = -2830844629838780117L;

    private ArrayList<AdItem> AdList = new ArrayList<AdItem>();
    /**
     * Raw text of the last reply, stored before parsing, so it is kept even when parsing fails.
     */
    private String content = "";

    public ArrayList<AdItem> getAdList() {
        return AdList;
    }

    public String getContent() {
        return content;
    }

    public void createFromResponse(String response) {
        content = response;
        try {
            AdLog.i("ADModule", "fetch video ad finish: " + response);
            ByteArrayInputStream input = new ByteArrayInputStream(response.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser tp = factory.newPullParser();
            tp.setInput(input, "utf-8");
            int type;
            String name = null;
            AdItem adItem = null;
            // Reads the current event, then advances with next() at the bottom. name holds the
            // latest start or end tag, so text is assigned to the tag last seen. An Ad start opens
            // an item only when none is open, and the item joins AdList at its end tag.
            while ((type = tp.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        name = tp.getName();
                        if ("Ad".equals(name) && adItem == null) {
                            adItem = new AdItem();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = tp.getName();
                        if ("Ad".equals(name) && adItem != null) {
                            AdList.add(adItem);
                            adItem = null;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        String value = replaceBlank(tp.getText());
                        // Each field keeps the first text seen for it within an item. Whitespace
                        // after a closing tag still carries that tag's name and cleans to an empty
                        // string, so <StartTime>10</StartTime> followed by a line break leaves
                        // startTime at 10. Text under a listed tag outside any Ad finds adItem
                        // null; the exception ends parsing and keeps items already added.
                        if ("StartTime".equals(name)) {
                            if (adItem.startTime != null)
                                value = adItem.startTime;
                            adItem.startTime = value;
                        } else if ("ID".equals(name)) {
                            if (adItem.id != null)
                                value = adItem.id;
                            adItem.id = value;
                        } else if ("VerTYPE".equals(name)) {
                            if (adItem.verType != null)
                                value = adItem.verType;
                            adItem.verType = value;
                        } else if ("VerID".equals(name)) {
                            if (adItem.verId != null)
                                value = adItem.verId;
                            adItem.verId = value;
                        } else if ("VerSRC".equals(name)) {
                            if (adItem.verSrc != null)
                                value = adItem.verSrc;
                            adItem.verSrc = value;
                        } else if ("PlaceID".equals(name)) {
                            if (adItem.placeId != null)
                                value = adItem.placeId;
                            adItem.placeId = value;
                        } else if ("PvURL".equals(name)) {
                            if (adItem.pvUrl != null)
                                value = adItem.pvUrl;
                            adItem.pvUrl = value;
                        } else if ("PlayTime".equals(name)) {
                            if (adItem.playTime != null)
                                value = adItem.playTime;
                            adItem.playTime = value;
                        } else if ("TimeURL".equals(name)) {
                            if (adItem.timeUrl != null)
                                value = adItem.timeUrl;
                            adItem.timeUrl = value;
                        } else if ("moretime".equals(name)) {
                            if (adItem.moreTime != null)
                                value = adItem.moreTime;
                            adItem.moreTime = value;
                        } else if ("lesstime".equals(name)) {
                            if (adItem.lessTime != null)
                                value = adItem.lessTime;
                            adItem.lessTime = value;
                        } else if ("PVURLA".equals(name)) {
                            if (adItem.pvUrlA != null)
                                value = adItem.pvUrlA;
                            adItem.pvUrlA = value;
                        } else if ("PVURLB".equals(name)) {
                            if (adItem.pvUrlB != null)
                                value = adItem.pvUrlB;
                            adItem.pvUrlB = value;
                        }
                        break;
                    default:
                        break;
                }
                tp.next();
            }
        } catch (Exception e) {
            // 解析出错时保留已解析的广告
        }
    }

    /**
     * Removes every whitespace character, so " 12 0\n" becomes "120"; null gives an empty string.
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Uses only the first item, joining verSrc&StartTime=startTime and URL-encoding it as one
     * value. For example, verSrc a=1 and startTime 5 give ad=a%3D1%26StartTime%3D5. An empty list
     * gives ad=, and a null field appears as the text null.
     */
    public String generateUrlQueryParams() {
        StringBuilder builder = new StringBuilder();
        if (AdList.size() > 0) {
            AdItem playAd = AdList.get(0);
            builder.append(playAd.verSrc);
            builder.append("&StartTime=").append(playAd.startTime);
            AdLog.i(AdVideoData.class.getSimpleName(), "PlayTime:" + playAd.playTime +
                    ", StartTime:"+playAd.startTime +", VerSRC:"+playAd.verSrc);
        }
        // 整段参数进行URL编码后作为ad参数的值
        String encode = null;
        try {
            encode = URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // UTF-8 is supported on every Java platform, so encode is normally set; otherwise the
        // unencoded text returns without the ad= prefix.
        if (encode != null){
            builder.delete(0, builder.length());
            builder.append("ad=").append(encode);
        }
        return builder.toString();
    }

    /**
     * Clears the global flag and sets every recorded surface to false, keeping the surface ids.
     */
    public void refresh() {
        if(AdList != null) {
            for (AdItem adItem : AdList) {
                adItem.played = false;
                adItem.resetPlayed();
            }
        }
    }

    /**
     * 把旧广告数据中的播放状态同步到当前广告数据
     * @param oldData 旧广告数据
     */
    public void syncExpired(AdVideoData oldData) {
        // Each new item with a non-empty id takes the played flag and surfaceStates of the first
        // old item with an equal id. The map is shared, not copied, so later marks through either
        // item show in both. Unmatched items keep their defaults.
        if (oldData == null || oldData.getAdList() == null || AdList == null)
            return;
        for (AdItem newAdItem: AdList) {
            if (TextUtils.isEmpty(newAdItem.id))
                continue;
            for (AdItem oldAdItem: oldData.getAdList()) {
                if (newAdItem.id.equals(oldAdItem.id)) {
                    newAdItem.played = oldAdItem.played; // 同步全局播放标记
                    newAdItem.surfaceStates = oldAdItem.surfaceStates; // 同步已播放记录
                    break;
                }
            }
        }
    }

    /**
     * Text fields hold the stripped text of the matching tags and stay null when a tag is absent.
     * played is a global flag; surfaceStates holds one flag per surface id.
     */
    public static class AdItem implements Serializable {
        public String startTime = null;
        public String id = null;
        public String verType = null;
        public String verId = null;
        public String verSrc = null;
        public String placeId = null;
        public String pvUrl = null;
        public String playTime = null;
        public String timeUrl = null;
        public String moreTime = null;
        public String lessTime = null;
        public String pvUrlA = null;
        public String pvUrlB = null;
        public boolean played; // 全局播放标记
        public HashMap<String, Boolean> surfaceStates = new HashMap<>(); // 标记在哪些surface播放过

        /**
         * Rejects a null or empty id with InvalidParameterException. An unseen id is recorded as
         * false before returning, so resetPlayed also covers surfaces that were only queried.
         */
        public boolean isPlayedOn(String surfaceId) {
            if (TextUtils.isEmpty(surfaceId))
                throw new InvalidParameterException("surfaceId is empty");

            if (!surfaceStates.containsKey(surfaceId))
                surfaceStates.put(surfaceId, false);
            return surfaceStates.get(surfaceId);
        }

        public void markPlayedOn(String surfaceId) {
            if (TextUtils.isEmpty(surfaceId))
                throw new InvalidParameterException("surfaceId is empty");

            surfaceStates.put(surfaceId, true);
        }

        /**
         * Only existing keys are updated. Replacing the value of an existing key is not a
         * structural HashMap change, so this loop does not throw ConcurrentModificationException.
         */
        public void resetPlayed() {
            for (String surfaceId: surfaceStates.keySet()) {
                surfaceStates.put(surfaceId, false);
            }
        }
    }
}
