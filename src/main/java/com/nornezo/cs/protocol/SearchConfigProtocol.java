/*
 * Plugs a SearchConfigModel into SearchProtocol's fetch, which calls createModel once per answer,
 * so each answer fills a fresh model.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.SearchConfigModel;
import com.nornezo.cs.model.Model;

/**
 * Fetches a SearchConfigModel as SearchProtocol fetches a search.
 */
public class SearchConfigProtocol extends SearchProtocol {

    @Override
    protected Model createModel() {
        return new SearchConfigModel();
    }
}
