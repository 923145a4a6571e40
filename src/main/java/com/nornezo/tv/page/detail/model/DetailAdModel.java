/*
 * Builds an ad description from a DetaiHeadModel by copying its id, category id, category name and
 * title.
 */
package com.nornezo.tv.page.detail.model;

public class DetailAdModel {
    public String id;
    public String catId;
    public String catName;
    public String title;
    public double price;

    /**
     * A null headModel leaves every field at its default. Price is not filled here, so it stays
     * 0.0 unless assigned later.
     */
    public DetailAdModel(DetaiHeadModel headModel){
        if(headModel == null){
            return;
        }

        this.id = headModel.getId();
        this.catId = headModel.getCatId();
        this.catName = headModel.getCatName();
        this.title = headModel.getTitle();

    }

    public String getId() {
        return id;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName!=null?catName:"";
    }

    public String getTitle() {
        return title!=null?title:"";
    }

    public double getPrice() {
        return price;
    }

}
