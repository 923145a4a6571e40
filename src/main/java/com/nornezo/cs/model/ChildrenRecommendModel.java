/*
 * Wraps one recommendation row as a data object holding a list of Cat entries, each a title,
 * picture, layout code and jsonUrl that together say what to open. Gson fills the row through the
 * no-arg constructors, while the other two Cat constructors let code build entries by hand that
 * carry only the fields it needs.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recommendation row of the children's channel home (an entry's jsonUrl, read with Gson): its
 * programs (Cat), each opening its layout with its jsonUrl. ActivityChildren builds Cats of its
 * own too: the row's "more" tile and the favourites.
 */
public class ChildrenRecommendModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer has no data object, so getData() must be checked before getList() is
     * read.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<Cat> list;

        public List<Cat> getList() {
            return list;
        }

        public static class Cat implements Serializable {
            private static final long serialVersionUID = 1L;

            private String title;
            private String jsonUrl;
            private String picUrl;
            private String layout;

            public Cat() {
            }

            /**
             * Leaves title and picUrl null, so a view showing such a Cat gets no text or picture
             * from it.
             */
            public Cat(String jsonUrl, String layout) {
                this.jsonUrl = jsonUrl;
                this.layout = layout;
            }

            public Cat(String title, String jsonUrl, String picUrl, String layout) {
                this.title = title;
                this.jsonUrl = jsonUrl;
                this.picUrl = picUrl;
                this.layout = layout;
            }

            public String getTitle() {
                return title;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLayout() {
                return layout;
            }
        }
    }
}
