/*
 * Serves as both envelope and payload: code, message and a nested data object of this same type
 * sit beside six URL strings, all with plain accessors. When parsed, each JSON level fills
 * whichever of these fields it contains, and the rest stay null or 0. VoiceSearchModel reads its
 * data key into this class, so the URLs may sit directly on that object or one level deeper under
 * getData().
 */
package com.nornezo.tv.page.voicesearch.model;

import com.nornezo.tv.page.search.model.ISearchModel;

public class VoiceSearchRadioModel implements ISearchModel {

    private int code;
    private String message;
    /**
     * Self-referencing type, so nesting depth follows the JSON; null when no data key is present.
     */
    private VoiceSearchRadioModel data;

    private String hotUrl;
    private String jsonUrl;
    private String suggestUrl;
    private String topUrl;
    private String relationUrl;
    private String starUrl;

    public String getHotUrl() {
        return hotUrl;
    }

    public void setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getSuggestUrl() {
        return suggestUrl;
    }

    public void setSuggestUrl(String suggestUrl) {
        this.suggestUrl = suggestUrl;
    }

    public void setTopUrl(String topUrl) {
        this.topUrl = topUrl;
    }

    public String getTopUrl() {
        return topUrl;
    }
    public String getRelationUrl() {
        return relationUrl;
    }

    public void setRelationUrl(String relationUrl) {
        this.relationUrl = relationUrl;
    }

    public String getStarUrl() {
        return starUrl;
    }

    public void setStarUrl(String starUrl) {
        this.starUrl = starUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public VoiceSearchRadioModel getData() {
        return data;
    }

    public void setData(VoiceSearchRadioModel data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
