/*
 * Holds one cell's data as setData fills it and gives the cell's view typed reads of the cell
 * JSON. The view installs the cell as its click and focus listener. Each event goes to the support
 * set on the engine at that moment, or is dropped when none is set. Images load through
 * TangramBuilder's shared loader.
 */
package com.zalriria.tvcomponent.tangram.structure;

import android.view.View;
import android.widget.ImageView;

import com.zalriria.tvcomponent.tangram.TangramBuilder;
import com.zalriria.tvcomponent.tangram.TangramEngine;
import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;
import com.zalriria.tvcomponent.tangram.dataparser.concrete.Style;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One cell of a page: its type, id, position among the engine's cells, card, style and parameters (extras,
 * the cell's JSON). Its views hand it their clicks and focus changes, which go to the engine's supports.
 */
public class BaseCell implements View.OnClickListener, View.OnFocusChangeListener {
    public String id;
    public String stringType;
    public int pos;
    public Card parent;
    public Style style;
    /**
     * setData replaces this with the cell's whole JSON, so the params also include "type", "id"
     * and "style"; it stays empty for a cell made elsewhere.
     */
    public JSONObject extras = new JSONObject();
    TangramEngine engine;

    public BaseCell(TangramEngine engine) {
        this.engine = engine;
    }

    /**
     * Returns "" when the key is missing, while the object and array reads return null.
     */
    public String optStringParam(String key) {
        return extras.optString(key);
    }

    public JSONObject optJsonObjectParam(String key) {
        return extras.optJSONObject(key);
    }

    public JSONArray optJsonArrayParam(String key) {
        return extras.optJSONArray(key);
    }

    public void doLoadImageUrl(ImageView view, String url) {
        TangramBuilder.loadImage(view, url);
    }

    @Override
    public void onClick(View v) {
        if (engine != null && engine.getClickSupport() != null) {
            // The event type passed from here is always 0.
            engine.getClickSupport().onClick(v, this, 0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (engine != null && engine.getFocusSupport() != null) {
            // Passes pos as the position and no extra params.
            engine.getFocusSupport().onFocusChange(v, hasFocus, this, pos, null);
        }
    }
}
