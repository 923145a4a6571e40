/*
 * An empty serializable base type that subclasses extend with the values they carry.
 */
package com.nornezo.statistics;

import java.io.Serializable;

/**
 * What the older statistics (Alistatistic.addPageElem) attach to a page view; PlayInfo is the one kind
 * it reads.
 */
public class PageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
