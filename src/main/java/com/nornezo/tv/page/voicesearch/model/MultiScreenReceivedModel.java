/*
 * Plain data holder for one received multi-screen command: four String header fields plus a nested
 * ParamBean that holds the command's arguments. Every field is reached through a getter and setter
 * pair. Both classes have public no-argument constructors, so reflection-based JSON parsers can
 * create them and then fill the fields through the setters. All values except isLive are Strings,
 * so numeric-looking ones such as playTime and currentDrama must be parsed by whoever reads them.
 */
package com.nornezo.tv.page.voicesearch.model;

public class MultiScreenReceivedModel {

    private String cmdCode;
    private String cmdDes;
    private String token;
    private String deviceName;
    /**
     * Null until setParam is called, so any access through getParam() needs a null check first.
     */
    private ParamBean param;

    public MultiScreenReceivedModel() {
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    /**
     * Static nested class, so an instance holds no reference to an outer MultiScreenReceivedModel
     * and can be created on its own.
     */
    public static class ParamBean {

        private String content;
        private String assertId;
        private String catId;
        private String currentDrama;//当前第几集，或者回看，跳转到哪一集
        private String playTime;//当前播放时长或者回看起点，
        private String name;//赛事的类别，比如CBA
        private String URL;//直播时候，推送广告的话，URL为空
        private String layoutCode;
        private String webURL;

        /**
         * 用于标注是否是直播的节目
         */
        private boolean isLive;
        /**
         * Under JavaBeans naming rules these accessors expose a boolean property named live, not
         * isLive.
         */
        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAssertId() {
            return assertId;
        }

        public void setAssertId(String assertId) {
            this.assertId = assertId;
        }

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getCurrentDrama() {
            return currentDrama;
        }

        public void setCurrentDrama(String currentDrama) {
            this.currentDrama = currentDrama;
        }

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The first two letters are capitals, so JavaBeans decapitalization keeps the property
         * name as URL, which matches the field.
         */
        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getLayoutCode() {
            return layoutCode;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        public String getWebURL() {
            return webURL;
        }

        public void setWebURL(String webURL) {
            this.webURL = webURL;
        }
        /**
         * Prints catId under the label dramaId and leaves out isLive, so read log output with that
         * mapping in mind.
         */
        @Override
        public String toString() {
            return "ParamBean{" +
                    "content='" + content + '\'' +
                    ", assertId='" + assertId + '\'' +
                    ", dramaId='" + catId + '\'' +
                    ", currentDrama='" + currentDrama + '\'' +
                    ", playTime='" + playTime + '\'' +
                    ", name='" + name + '\'' +
                    ", URL='" + URL + '\'' +
                    ", layoutCode='" + layoutCode + '\'' +
                    ", webURL='" + webURL + '\'' +
                    '}';
        }
    }
}
