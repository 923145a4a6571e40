/*
 * Holds a CustomAdData element's template type and raw text; the text is written through setData
 * and read back through getContent, and both use the same field.
 */
package ads.vmap;

/** VMAP中CustomAdData标签对应的model类
 */

public class CustomAdDataModel {
    /**
     * Taken from the element's first attribute. content is its raw text, unparsed.
     */
    private String templateType;
    private String content;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getContent() {
        return content;
    }

    public void setData(String content) {
        this.content = content;
    }
}
