/*
 * Marker type for the search page's models; because it extends Serializable, every implementation
 * is serializable.
 */
package com.nornezo.tv.page.search.model;

import java.io.Serializable;

public interface ISearchModel extends Serializable {
}
