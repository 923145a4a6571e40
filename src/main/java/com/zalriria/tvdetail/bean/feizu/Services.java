/*
 * Serializable holders that mirror the nesting services, then data, then cells, where each cell
 * carries only a title string; there is no parsing or other logic here.
 */
package com.zalriria.tvdetail.bean.feizu;

import java.io.Serializable;

/**
 * A Fliggy item's services block: its cells, each one service tag with a title.
 */
public class Services implements Serializable {

    public static class ServicesData implements Serializable {

        public static class ServicesCells implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
