/*
 * Plain data object stored as an ObjectBox entity. id is the store-assigned key, starId carries an
 * index for queries, and the remaining fields are stored as ordinary columns.
 */
package com.nornezo.tv.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * 订阅明星
 *
 */
@Entity
public class DBOrderStar {
    // 自动生成的id
    @Id
    public long id;
    // 明星的id
    @Index
    public String starId;
    public String starName;
    public String starPic;
    public String detailUrl;
    // 展示样式
    public String layoutCode;
    public int productType;
    public long savehistorytime;
}
