/*
 * Event object that carries one collapse flag, fixed when it is constructed.
 */
package com.nornezo.tv.page.search.model;

public class SearchResultCollapseEvent {
    private boolean collapse ;

    public SearchResultCollapseEvent(boolean collapse){
        this.collapse = collapse;
    }

}
