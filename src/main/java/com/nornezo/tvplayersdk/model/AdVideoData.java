/*
 * Parses an XML ad list into Ad records, keeps the raw response, and builds a URL-encoded ad=
 * query from the first Ad. Parsing remembers the last tag name seen and fills the open Ad's fields
 * from TEXT events; an Ad start tag opens a record and its end tag appends it. getAdByVerId
 * searches that list, so createFromResponse must run first. The list is never cleared, so a second
 * parse appends to it.
 */
package com.nornezo.tvplayersdk.model;

import android.text.TextUtils;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;
import sta.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdVideoData extends ObjectBase {
    private ArrayList<Ad> ads = new ArrayList<Ad>();
    /**
     * Assigned before parsing starts, so it holds the response even when parsing fails.
     */
    private String content = "";

    @Override
    public void createFromResponse(String content) throws DataFetchException {
        // ad is the record currently open, null between Ad elements.
        Ad ad = null;
        String name = null;
        this.content = content;
        try {
            XmlPullParser xmlPullParser = null;
            InputStream is = new ByteArrayInputStream(content.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = xmlPullParser.getName();
                        // An Ad start tag while one is already open does not start a new record.
                        if ("Ad".equals(name) && ad == null) {
                            ad = new Ad();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace is stripped, so " 12:00 " becomes "12:00" and whitespace-only
                        // text becomes an empty string.
                        String text = replaceBlank(xmlPullParser.getText());
                        // name is also updated on end tags, so whitespace after </StartTime> still
                        // arrives under "StartTime"; keeping the first non-null value stops that
                        // empty string from replacing the real one. A listed tag outside any Ad
                        // leaves ad null, and the resulting exception becomes a
                        // DataFetchException.
                        if ("StartTime".equals(name))
                            ad.StartTime = ad.StartTime != null ? ad.StartTime : text;
                        else if ("ID".equals(name))
                            ad.ID = ad.ID != null ? ad.ID : text;
                        else if ("VerTYPE".equals(name))
                            ad.VerTYPE = ad.VerTYPE != null ? ad.VerTYPE : text;
                        else if ("VerID".equals(name))
                            ad.VerID = ad.VerID != null ? ad.VerID : text;
                        else if ("VerSRC".equals(name))
                            ad.VerSRC = ad.VerSRC != null ? ad.VerSRC : text;
                        else if ("PlaceID".equals(name))
                            ad.PlaceID = ad.PlaceID != null ? ad.PlaceID : text;
                        else if ("PvURL".equals(name))
                            ad.PvURL = ad.PvURL != null ? ad.PvURL : text;
                        else if ("PlayTime".equals(name))
                            ad.PlayTime = ad.PlayTime != null ? ad.PlayTime : text;
                        else if ("TimeURL".equals(name))
                            ad.TimeURL = ad.TimeURL != null ? ad.TimeURL : text;
                        else if ("moretime".equals(name))
                            ad.moretime = ad.moretime != null ? ad.moretime : text;
                        else if ("lesstime".equals(name))
                            ad.lesstime = ad.lesstime != null ? ad.lesstime : text;
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlPullParser.getName();
                        if ("Ad".equals(name) && ad != null) {
                            // An Ad is kept only once its end tag is reached.
                            ads.add(ad);
                            ad = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any parser or stream error surfaces as a DataFetchException with code 1.
            throw new DataFetchException(1, e.toString());
        }
    }

    public String generateUrlQueryParams() {
        StringBuilder sb = new StringBuilder();
        if (ads.size() > 0) {
            Ad ad = ads.get(0);
            sb.append(ad.VerSRC);
            sb.append("&StartTime=");
            sb.append(ad.StartTime);
            Logger.debug(AdVideoData.class.getSimpleName(), "PlayTime:" + ad.PlayTime + ", StartTime:" + ad.StartTime
                    + ", VerSRC:" + ad.VerSRC);
        }
        String params = null;
        try {
            params = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (params != null) {
            sb.delete(0, sb.length());
            sb.append("ad=");
            sb.append(params);
        }
        return sb.toString();
    }

    public ArrayList<Ad> getAdList() {
        return ads;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the first Ad whose VerID equals verId, or null for a null or empty verId or no
     * match.
     */
    public Ad getAdByVerId(String verId) {
        if (ads.size() > 0 && !TextUtils.isEmpty(verId)) {
            for (Ad ad : ads) {
                if (ad.VerID.equals(verId)) {
                    return ad;
                }
            }
        }
        return null;
    }

    public String replaceBlank(String pStr) {
        // Removes every whitespace character; null input gives an empty string.
        return pStr != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(pStr).replaceAll("") : "";
    }

    /**
     * Holder for one Ad element's values, all kept as strings; each field stays null until its
     * tag's first text arrives.
     */
    public static class Ad {
        public static final String TYPE_PIC = "pic";
        public static final String TYPE_VIDEO = "video";

        public String StartTime = null;
        public String ID = null;
        public String VerTYPE = null;
        public String VerID = null;
        public String VerSRC = null;
        public String PlaceID = null;
        public String PvURL = null;
        public String PlayTime = null;
        public String TimeURL = null;
        public String moretime = null;
        public String lesstime = null;
    }
}
