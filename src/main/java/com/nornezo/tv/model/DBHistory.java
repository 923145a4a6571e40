/*
 * Persistent record of a played program, stored by ObjectBox and also used as an item in a
 * multi-item list adapter. getItemType gives the adapter the itemType value, and getItemId
 * protects callers from a null itemId.
 */
package com.nornezo.tv.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * Description: 播放历史记录
 */
@Entity
public class DBHistory implements MultiItemEntity {
    @Id
    public long id;
    @Index
    public int showType;
    @Index
    public String programId;
    @Index()
    public int productType;
    public String programName;
    public String programPicH;
    public String programPicV;
    public String detailUrl;//--详情页URL
    public long lastPlayTime;//--最后播放时间点
    public long duration;//--本段视频的总时长
    public String lastTag;//--最后播放片花Name
    public int curSeries;//--当前最后播放集数
    public int totalSeries;//--总集数
    public String curSeriesTitle;//--最后播放标题
    public long savehistorytime;//--同步上报时间
    /**
     * Starts at 0, so a record that never had setItemType called reports type 0 to the adapter.
     */
    public int itemType= 0;
    public String  itemId;
    public String  assetId;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    //以下为本地业务参数
    public String layoutCode;
    public String score;
    public String cmark;

    //详情项目ID，为空时返回空串
    public String getItemId(){
        return itemId ==null? "":itemId;
    }
}
