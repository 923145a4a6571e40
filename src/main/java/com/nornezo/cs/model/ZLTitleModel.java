/*
 * Plain mutable holder: both fields start null and change only through the setters, so a reused
 * instance keeps its last values until they are overwritten.
 */
package com.nornezo.cs.model;

/**
 * The page the user is on (title) and the one they came from (ref), for ZLStatistics' page reports.
 */
public class ZLTitleModel {

    private String title;
    private String ref;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
