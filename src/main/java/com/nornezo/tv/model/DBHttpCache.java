/*
 * Cached HTTP response, looked up by the indexed urlKey, with a freshness check on updateTime.
 */
package com.nornezo.tv.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * Description: 请求缓存
 */
@Entity
public class DBHttpCache {
    @Id
    public long id;
    @Index
    public String urlKey;
    public String urlResponse;
    public long updateTime;

    public DBHttpCache(){

    }

    public DBHttpCache(String urlKey, String urlResponse){
        this.urlKey = urlKey;
        this.urlResponse = urlResponse;
    }

    /**
     * A gap of more than 300000 ms (five minutes) in either direction counts as expired. Neither
     * constructor sets updateTime.
     */
    public boolean isDataExpired() {
        return Math.abs(System.currentTimeMillis() - updateTime) > 300L * 1000L;
    }
}
