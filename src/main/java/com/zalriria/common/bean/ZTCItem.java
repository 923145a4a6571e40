/*
 * A plain holder of one promoted item's text fields, each with a getter and a setter and no
 * checks. It carries the same eight fields as Lottery.ItemsBean, but the two types share no
 * parent, so moving data between them means copying field by field.
 */
package com.zalriria.common.bean;

import java.io.Serializable;

/**
 * A promoted (ztc) item that a draw gave.
 */
public class ZTCItem implements Serializable {
    private String discount;
    private String eurl;
    private String post;
    /**
     * price, discount and sold stay text, so the caller shows or parses them as needed.
     */
    private String price;
    private String sold;
    private String tbgoodslink;
    private String tid;
    private String title;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getTbgoodslink() {
        return tbgoodslink;
    }

    /**
     * Stored as given, with no check that the link is well formed.
     */
    public void setTbgoodslink(String tbgoodslink) {
        this.tbgoodslink = tbgoodslink;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
