/*
 * A plain name and value pair, Serializable like TBDetailResultV6, which holds a list of them.
 */
package com.zalriria.tvdetail.bean;

import java.io.Serializable;

/** One property of the item ("基本信息": name and value), shown in the full detail's foot. */
public class Enity implements Serializable {
    public String name;
    public String value;
}
