/*
 * Stores one channel history record in ObjectBox: channel id, names and classification name.
 */
package com.nornezo.tv.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBChannelHistoryEntity {

    @Id
    public long id;

    public String classificationName;
    public String channelId;
    public String channelName;
    public String channelShortNmae;


}
