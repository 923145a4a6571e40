/*
 * Holds one break's AdSource: three attribute strings, plus one slot for each kind of payload,
 * namely an AdTagURI reference, inline VAST data or custom ad data. Nothing checks that only one
 * payload kind is set, so a reader checks each getter for null and uses whichever is filled.
 */
package ads.vmap;

/** VMAP中AdSource标签对应的model类
 */

public class AdSourceModel {
    /**
     * Stored as raw strings in the order VMAPParser reads them: id, allowMultipleAds,
     * followRedirects. Boolean-like values are not parsed.
     */
    private String id;//广告的Id
    private String allowMultipleAds;
    private String followRedirects;

    /**
     * Holds a single AdTagUriModel despite the name. Setting it again replaces the previous one.
     */
    private AdTagUriModel adTagURIs;
    /**
     * Both fields stay null unless their setter is called, so callers check each one before
     * reading its content.
     */
    private VastAdDataModel vastAdData;
    private CustomAdDataModel customAdData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllowMultipleAds() {
        return allowMultipleAds;
    }

    public void setAllowMultipleAds(String allowMultipleAds) {
        this.allowMultipleAds = allowMultipleAds;
    }

    public String getFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(String followRedirects) {
        this.followRedirects = followRedirects;
    }

    public VastAdDataModel getVastAdData() {
        return vastAdData;
    }

    public void setVastAdData(VastAdDataModel vastAdData) {
        this.vastAdData = vastAdData;
    }

    public AdTagUriModel getAdTagUri() {
        return adTagURIs;
    }

    public void setAdTagUri(AdTagUriModel adTagURIs) {
        this.adTagURIs = adTagURIs;
    }

    public CustomAdDataModel getCustomAdData() {
        return customAdData;
    }

    public void setCustomAdData(CustomAdDataModel customAdData) {
        this.customAdData = customAdData;
    }
}
