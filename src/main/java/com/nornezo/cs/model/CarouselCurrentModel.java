/*
 * Holds the beans of the current carousel; the setter stores whatever BeanCloneUtil.cloneTo
 * returns for the given list, not the argument itself.
 */
package com.nornezo.cs.model;

import com.nornezo.cs.utils.BeanCloneUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarouselCurrentModel implements Serializable{

    /**
     * Starts empty, so the getter returns a list even before the first set.
     */
    private List<CarouselAssetModel.DataBean> currentModelList = new ArrayList<>();

    public List<CarouselAssetModel.DataBean> getCurrentModelList() {
        return currentModelList;
    }

    public void setCurrentModelList(List<CarouselAssetModel.DataBean> currentModelList) {
        this.currentModelList = BeanCloneUtil.cloneTo(currentModelList);
    }
}
