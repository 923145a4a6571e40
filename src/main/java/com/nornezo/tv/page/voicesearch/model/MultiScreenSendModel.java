/*
 * A plain data model with getters and setters in which every field is null until it is set, so a
 * message carries only what the sender fills in. All the values are strings, the codes and the
 * result count included. Nothing here checks that code, searchKey and the lists agree with each
 * other. DataBean describes a single entry of either list.
 */
package com.nornezo.tv.page.voicesearch.model;

import java.util.List;

/**
 * A message to the phone (sent as JSON in a wasuStart:...wasuEnd frame): the command it answers,
 * its result code ("0" done, "1" nothing found), and for a search the word, the result count and
 * the results (data) or recommendations (dataRec).
 */
public class MultiScreenSendModel {
    private String cmdCode;
    private String cmdDes;
    /**
     * A string rather than a number, for example "0" or "1".
     */
    private String code;
    private String searchKey;
    /**
     * The count is held as text, for example "12".
     */
    private String searchResult;
    /**
     * data and dataRec are separate lists, and either one can be left null.
     */
    private List<DataBean> data;
    private List<DataBean> dataRec;

    public String getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    public String getCmdDes() {
        return cmdDes;
    }

    public void setCmdDes(String cmdDes) {
        this.cmdDes = cmdDes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(String searchResult) {
        this.searchResult = searchResult;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DataBean> getDataRec() {
        return dataRec;
    }

    public void setDataRec(List<DataBean> dataRec) {
        this.dataRec = dataRec;
    }

    /**
     * One result: name, picture, and the page that opens it (code is the layout, URL its jsonUrl).
     */
    public static class DataBean {
        private String name;
        private String pic;
        private String code;
        /**
         * The field and its accessors are spelled URL in capitals.
         */
        private String URL;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }
}
