/*
 * Mirrors the home JSON as nested beans: data holds config.themes (background pictures), the tabs
 * list, a push entry and appStartJsonUrl. Values come only from deserialization since no bean has
 * setters, and each missing key leaves its getter null, so a caller reaching a tab or theme checks
 * data and the list first. All nested classes are Serializable, which lets the whole tree be
 * serialized with HomeModel itself.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The older app's home (the CMS's "wHome" page): its tabs, background themes, the pushed message and the
 * activity page shown at start. The welcome screen fetches it and hands it to ActivityMain.
 */
public class HomeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private ConfigBean config;
        private List<TabsBean> tabs;
        private PushBean push;
        /**
         * A single address, null when absent; nothing here fetches or checks it.
         */
        private String appStartJsonUrl;

        public ConfigBean getConfig() {
            return config;
        }

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public PushBean getPush() {
            return push;
        }

        public String getAppStartJsonUrl() {
            return appStartJsonUrl;
        }

        public static class ConfigBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Null, not empty, when the JSON has no themes array.
             */
            private List<BackgroundBean> themes;

            public List<BackgroundBean> getThemes() {
                return themes;
            }

            public static class BackgroundBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String bgPicUrl;

                public String getBgPicUrl() {
                    return bgPicUrl;
                }
            }
        }

        /** A tab of the tab bar: its page (layout code and data URL) and its pictures. */
        public static class TabsBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String name;
            /**
             * layout and jsonUrl together name the tab's page; both are raw strings the caller
             * resolves.
             */
            private String layout;
            private String jsonUrl;
            private String cmark;
            /**
             * The field keeps the JSON key's spelling, so renaming it would stop it being filled.
             */
            private String backgroudImg;
            /**
             * onfocusImg and lostfocusImg are the tab's pictures for the focused and unfocused
             * states.
             */
            private String onfocusImg;
            private String lostfocusImg;
            /**
             * Null when the tab has no tvCtrl object.
             */
            private TvCtrlBean tvCtrl;

            public String getName() {
                return name;
            }

            public String getLayout() {
                return layout;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }

            public String getCmark() {
                return cmark;
            }

            public String getBackgroudImg() {
                return backgroudImg;
            }

            public String getOnfocusImg() {
                return onfocusImg;
            }

            public String getLostfocusImg() {
                return lostfocusImg;
            }

            public TvCtrlBean getTvCtrl() {
                return tvCtrl;
            }

            /** The remote's OK on the tab opens this channel page. */
            public static class TvCtrlBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String okJsonUrl;

                public String getOkJsonUrl() {
                    return okJsonUrl;
                }
            }
        }

        public static class PushBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * The pushed message's picture and the address it leads to; the whole push object is
             * null when absent.
             */
            private String jsonUrl;
            private String picUrl;

            public String getJsonUrl() {
                return jsonUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }
        }
    }
}
