/*
 * Holds one Extension element as two strings, its type attribute and its text, with neither parsed
 * nor checked.
 */
package ads.vmap;

/** VMAP中Extension标签对应的model类
 */

public class ExtensionModel {
    /**
     * type is the element's first attribute, and content is its text.
     */
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
