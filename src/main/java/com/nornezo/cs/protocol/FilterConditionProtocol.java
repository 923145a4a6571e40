/*
 * Plugs a FilterConditionModel into SearchProtocol's fetch, which calls createModel once per
 * answer, so each answer fills a fresh model.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.FilterConditionModel;
import com.nornezo.cs.model.Model;

/**
 * Fetches a FilterConditionModel as SearchProtocol fetches a search.
 */
public class FilterConditionProtocol extends SearchProtocol {

    @Override
    protected Model createModel() {
        return new FilterConditionModel();
    }
}
