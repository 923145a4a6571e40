/*
 * Adds nothing of its own; it only hands the list to ContAdapter.
 */
package com.nornezo.cs.widget.mediacontrol.adapter;

import com.nornezo.cs.adapter.ContAdapter;

import java.util.List;

/** The recommendations under the player: a list whose views the panel makes (ContAdapter's ViewInterface). */
public class RecommendAdapter extends ContAdapter {

    public RecommendAdapter(List<?> list) {
        super(list);
    }
}
