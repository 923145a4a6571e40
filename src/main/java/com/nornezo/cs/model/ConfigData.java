/*
 * Carries the CMS configuration as one data object holding the corner-mark list and the play-cover
 * picture address. Every field is filled from outside and only read here through getters, and each
 * corner mark pairs a cmark value with the picture to show for it.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The older app's configuration from the CMS: the corner marks (by mark) and the play cover.
 */
public class ConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

        public static class DataEntity implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Null when the configuration has no cornerMarks entry; nothing here keeps two entries
             * from sharing a cmark.
             */
            private List<CornerMarksEntity> cornerMarks;
            private String playCoverPicUrl;

            public List<CornerMarksEntity> getCornerMarks() {
                return cornerMarks;
            }

            public String getPlayCoverPicUrl() {
                return playCoverPicUrl;
            }

            public static class CornerMarksEntity implements Serializable {
                private static final long serialVersionUID = 1L;

                private String cmark;
                private String picUrl;

                public String getCmark() {
                    return cmark;
                }

                public String getPicUrl() {
                    return picUrl;
                }
            }
        }
}
