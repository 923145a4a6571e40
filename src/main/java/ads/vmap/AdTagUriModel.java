/*
 * Pairs an AdTagURI element's template type with its URI text, both kept as unchecked strings that
 * are null until set.
 */
package ads.vmap;

/** VMAP中AdTagURI标签对应的model类
 */
public class AdTagUriModel {
    /**
     * templateType is the element's first attribute, and uri its text: the VAST address of the break.
     */
    private String templateType;
    private String uri;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
