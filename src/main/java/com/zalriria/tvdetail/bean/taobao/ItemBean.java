/*
 * Serializable holder filled by the detail resolvers from the answer's item object. The v6
 * resolver always sets images to a list, which is empty when the answer has none. The other
 * resolver leaves images null when the answer has no item.
 */
package com.zalriria.tvdetail.bean.taobao;

import java.io.Serializable;
import java.util.List;

/** The item of a detail answer: its id, title and pictures. */
public class ItemBean implements Serializable {
    private String itemId;
    private String title;
    private List<String> images;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
