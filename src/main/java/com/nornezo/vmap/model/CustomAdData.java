package com.nornezo.vmap.model;

/** VMAP中CustomAdData标签对应的model类
 */

public class CustomAdData {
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

    public void setContent(String content) {
        this.content = content;
    }
}
