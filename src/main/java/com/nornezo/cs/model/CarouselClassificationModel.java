/*
 * Reply for the carousel's channel groups: data holds the groups, each with a name and its
 * channels, and each channel carries its id and a selected flag. There are only getters, so the
 * values come from deserialization.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The carousel's channel groups.
 */
public class CarouselClassificationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private List<GroupListBean> groupList;

            public List<GroupListBean> getGroupList() {
                return groupList;
            }

            public static class GroupListBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String groupName;
                /**
                 * The channels keep the reply's order within their group; the list is null if the
                 * key is missing.
                 */
                private List<ChannelListBean> channelList;

                public String getGroupName() {
                    return groupName;
                }

                public List<ChannelListBean> getChannelList() {
                    return channelList;
                }

                /** A channel of the group; selected 1 is the one playing. */
                public static class ChannelListBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    private int channelId;
                    /**
                     * Defaults to 0 when the reply omits it, so a missing flag reads as not
                     * selected.
                     */
                    private int selected;

                    public int getChannelId() {
                        return channelId;
                    }

                    public int getSelected() {
                        return selected;
                    }
                }
            }
        }
}
