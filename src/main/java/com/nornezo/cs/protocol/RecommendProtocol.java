/*
 * Plugs a RecommendModel into SearchProtocol's fetch, which calls createModel once per answer, so
 * each answer fills a fresh model.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.Model;

/**
 * Fetches a RecommendModel as SearchProtocol fetches a search.
 */
public class RecommendProtocol extends SearchProtocol {

    @Override
    protected Model createModel() {
        return new RecommendModel();
    }
}
