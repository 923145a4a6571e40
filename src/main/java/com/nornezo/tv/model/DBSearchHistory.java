/*
 * One stored search entry: a keyword that must be unique across entries, its creation time and a
 * mode, with every entry shown as item type 0 in multi-item lists.
 */
package com.nornezo.tv.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * 搜索历史
 *
 */
@Entity
public class DBSearchHistory implements MultiItemEntity {
    // 自身id
    @Id
    public long id;
    // 搜索关键字
    @Unique
    public String word;
    // 创建时间
    public long createTime;
    // 类型
    public int mode;

    @Override
    public int getItemType() {
        return 0;
    }
}
