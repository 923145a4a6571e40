/*
 * One Tracking element as an event name string and a content string, neither checked, both null
 * until set.
 */
package ads.vmap;

/** VMAP中Tracking标签对应的model类
 */

public class TrackingModel {
    /**
     * event comes from the first attribute. VMAPParser never sets content.
     */
    private String event;
    private String content;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
