/*
 * Contract for click actions: parse reads the action's JSON fields first, then handleClick runs
 * the action and reports whether it handled the click.
 */
package com.zalriria.tvcomponent.protocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.tvcomponent.tangram.structure.BaseCell;

import org.json.JSONObject;

public interface BaseAction {
    void parse(JSONObject params);
    boolean handleClick(Context context, BaseCell baseCell, View view);
}
