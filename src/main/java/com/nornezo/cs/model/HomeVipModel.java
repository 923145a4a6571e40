/*
 * Mirrors only the path data.banner.middle.list of the VIP home JSON, each entry reduced to its
 * picUrl. Any missing level yields a null getter, so a caller reaching the pictures checks data,
 * banner, middle and list in turn; keys outside this path are not modelled.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The older VIP home's data as HomeVipViewFlowAdapter shows it: the middle banner's pictures.
 */
public class HomeVipModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private BannerEntity banner;

        public BannerEntity getBanner() {
            return banner;
        }

        public static class BannerEntity implements Serializable {
            private static final long serialVersionUID = 1L;

            private MiddleEntity middle;

            public MiddleEntity getMiddle() {
                return middle;
            }

            public static class MiddleEntity implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * Null, not empty, when the JSON has no list; order follows the array.
                 */
                private List<ListEntity> list;

                public List<ListEntity> getList() {
                    return list;
                }

                public static class ListEntity implements Serializable {
                    private static final long serialVersionUID = 1L;

                    /**
                     * The only value an entry keeps; any other keys of an entry are not kept.
                     */
                    private String picUrl;

                    public String getPicUrl() {
                        return picUrl;
                    }
                }
            }
        }
    }
}
