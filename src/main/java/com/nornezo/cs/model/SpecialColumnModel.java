package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * 栏目数据（标题），由CMS的栏目JSON解析
 */
public class SpecialColumnModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}
