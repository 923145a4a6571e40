/*
 * Plugs a FilterModel into SearchProtocol's fetch, which calls createModel once per answer, so
 * each answer fills a fresh model.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.FilterModel;
import com.nornezo.cs.model.Model;

/**
 * Fetches a FilterModel as SearchProtocol fetches a search.
 */
public class FilterProtocol extends SearchProtocol {

    @Override
    protected Model createModel() {
        return new FilterModel();
    }
}
