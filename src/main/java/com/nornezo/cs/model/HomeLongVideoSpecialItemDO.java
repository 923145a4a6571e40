/*
 * Declares no fields, so an instance carries only its type and serial version.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * 长视频专题条目（RecommendDataInterface.getSpecialData的应答）；其字段尚无页面读取
 */
public class HomeLongVideoSpecialItemDO implements Serializable {

    private static final long serialVersionUID = 1L;
}
