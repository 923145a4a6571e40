/*
 * Three plain public fields, filled by DetailDataCenter.getDetailPanelData and each null when
 * unknown.
 */
package com.zalriria.tvdetail.bean;

/**
 * What the detail screens report of the item shown (the statistics' item id, title and shop id).
 */
public class DetailPanelData {
    public String itemId;
    public String goodTitle;
    public String shopId;
}
