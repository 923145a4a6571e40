/*
 * Holds a response made of a status code, a message and a data payload. The payload pairs a list
 * of ChannelProgarmeBean items with an optional Detail record of catalog fields. Accessors on the
 * outer model and on Data shield callers from missing parts: getBodyList yields an empty list when
 * data or its body is absent, and Data's pass-through getters fall back to 0 or an empty string
 * when Detail is null. All three types implement Serializable, so every field type they hold must
 * be serializable for Java serialization to succeed.
 */
package com.nornezo.tv.page.detail.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TvBackDetailModel implements Serializable {
    public int code;
    public String message;
    public TvBackDetailModel.Data data;
    public TvBackDetailModel() { }

    public TvBackDetailModel(int code, String message, TvBackDetailModel.Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }




    /**
     * Returns a fresh empty list instead of null when data or its body is missing, so callers can
     * iterate without checks. Otherwise it returns the live body list, so changes to the result
     * change the model.
     */
    public List<ChannelProgarmeBean> getBodyList(){
        if(data == null || data.getBody() == null){
            return new ArrayList<>();
        }
        return data.getBody();
    }

    public static class Data implements Serializable {

        public Detail getDetail() {
            return detail;
        }

        public Detail detail;
        public ArrayList<ChannelProgarmeBean> body = new ArrayList<>();


        public Data() {

        }

        /**
         * Copies the entries of list into this Data's own body list, so later changes to the
         * caller's list don't reach the model. The list argument must be non-null.
         */
        public Data(ArrayList<ChannelProgarmeBean> list, Detail detail) {
            this.detail = detail;
            body.clear();
            body.addAll(list);
        }



        public List<ChannelProgarmeBean> getBody(){
            return body;
        }

        /**
         * Each pass-through getter below returns 0 or an empty string when detail is null. The
         * string getters also inherit Detail's own mapping of null to an empty string.
         */
        public int getTotal(){
            if(detail != null){
                return detail.getTotal();
            }
            return 0;
        }
        public String getCatName(){
            if(detail != null){
                return detail.getCatName();
            }
            return "";
        }
        public String getActors(){
            if(detail != null){
                return detail.getActors();
            }
            return "";
        }

        public int getEpisodes(){
            if(detail != null){
                return detail.getEpisodes();
            }
            return 0;
        }

        public String getSummary(){
            if(detail != null){
                return detail.getSummary();
            }
            return "";
        }
    }


    public static class Detail implements Serializable {
        public String siteId;
        public int channelId;
        public String catId;
        public String catName;
        public String picUrl;
        public String actors;
        public int episodes;
        public String summary;
        public int total;


        /**
         * The actors, catName and summary getters turn null into an empty string. picUrl, siteId
         * and catId are returned as stored and may be null.
         */
        public String getActors() {
            return actors == null ? "" : actors;
        }

        public String getCatName() {
            return catName == null ? "" : catName;
        }
        public int getChannelId() {
            return channelId;
        }
        public int getEpisodes() {
            return episodes;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getSiteId() {
            return siteId;
        }
        public String getSummary() {
            return summary == null ? "" : summary;
        }
        public String getCatId() {
            return catId;
        }

        public int getTotal() {
            return total;
        }

    }
}
