/*
 * Mutable bean for one timeline point, built by JsonResolver.resolveTimeLine from one entry of the
 * answer's "result" array and read back through its getters.
 */
package com.yunos.tvbuyview.model;

import java.util.List;

/**
 * One point of a video's items timeline: from startTime to endTime (seconds of the video) the overlay asks for
 * the items of its query q or id, with the actor and categories seen then.
 */
public class TimeLine {
    /**
     * id, q and categories start as empty strings, so a point built without them never returns
     * null for these; actorName, startTime and endTime have no default and stay null until set.
     */
    private String id = "";
    private String q = "";
    private List<String> actorName;
    private String categories = "";
    /**
     * Start and end are kept as the answer's strings; turning them into seconds is left to the
     * caller.
     */
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public List<String> getActorName() {
        return actorName;
    }

    public void setActorName(List<String> actorName) {
        this.actorName = actorName;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
