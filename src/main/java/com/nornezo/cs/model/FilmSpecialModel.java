/*
 * Holds one film entry's title, summary, picture, layout, points and jsonUrl; no setter or
 * constructor assigns the fields, so values arrive only through deserialization, and a key the
 * data lacks leaves its getter returning null.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A film of a film special (a themed list of films) of the CMS.
 */
public class FilmSpecialModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String summary;
    private String picUrl;
    private String jsonUrl;
    private String layout;
    private String points;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public String getLayout() {
        return layout;
    }

    public String getPoints() {
        return points;
    }
}
