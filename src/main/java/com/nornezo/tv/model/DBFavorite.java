/*
 * Stores one favorited program in ObjectBox with its images, detail address, rating, corner mark,
 * product type and save time.
 */
package com.nornezo.tv.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBFavorite {

    @Id
    public long id;

    /**
     * The index speeds lookup by program id but does not make it unique.
     */
    @Index
    public String programId;

    public String programName;
    public String programPicH;   //!横图
    public String programPicV;  //!竖图
    public String detailUrl;   //!详情页地址

    public int showType;

    public String layoutCode; //!图标标识，主要区分广告、推荐专题
    public String score; //!评分
    public String cmark; //!角标


    @Index
    public int productType; //!产品类型:0：点播；1：时移；2：频道；3：栏目

    public long savefavoritetime; //收藏的时间


}
