/*
 * Recursive node: subDataList holds nodes of this same type, so all area data forms one tree whose
 * leaves have a null or empty subDataList.
 */
package com.nornezo.tv.page.home.model;

import java.util.List;

/**
 * One place of the area picker (province, city or district): its code, its name and the places
 * under it, read from the raw resource {@code area} by {@code AddressSelectConstraintLayout.DataParser}.
 */
public class AreaDataModel {
    private String code;
    private String name;
    /**
     * Null until set, so check it before iterating a leaf's children.
     */
    private List<AreaDataModel> subDataList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaDataModel> getSubDataList() {
        return subDataList;
    }

    public void setSubDataList(List<AreaDataModel> subDataList) {
        this.subDataList = subDataList;
    }
}
