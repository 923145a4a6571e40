/*
 * Keeps a map from structure keys to bound views, plus a UIControlResolve that holds the parsed
 * layout JSON. bindView stores a view and immediately looks up the attribute object for its key.
 * update reparses the JSON, then revisits each key listed under the hierarchy root; only keys
 * bound earlier get looked up. onDestroy releases the map and the parsed data.
 */
package com.zalriria.common.uicontrol;

import android.util.Log;
import android.view.View;

import com.zalriria.common.uicontrol.utils.UIControlResolve;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIControl {

    private UIControlResolve uiControlResolve;
    /**
     * Keyed by structure key; binding the same key a second time replaces the earlier view.
     */
    private HashMap<String, View> viewMap;

    public UIControl() {
        viewMap = new HashMap<String, View>();
        uiControlResolve = new UIControlResolve();
    }

    /**
     * 获取解析器
     */
    public UIControlResolve getUiControlResolve() {
        if (uiControlResolve == null) {
            uiControlResolve = new UIControlResolve();
        }
        return uiControlResolve;
    }

    /**
     * 装载数据
     */
    public void bingData(String json) {
        // Unlike update, this parses without first clearing sections cached from an earlier
        // document.
        if (uiControlResolve == null){
            return;
        }
        uiControlResolve.init(json);
    }

    /**
     * 更新数据
     */
    public void update(String json) {
        if (uiControlResolve == null){
            return;
        }
        uiControlResolve.update(json);
        JSONArray rootArray = uiControlResolve.getRootStructures();
        // The root array holds structure keys: ["a","b"] leads to updateView("a") and then
        // updateView("b"), and keys with no bound view are only logged.
        if (rootArray != null && rootArray.length() > 0) {
            for (int index = 0; index < rootArray.length(); index++) {
                String key = rootArray.optString(index);
                updateView(key);
            }
        }
    }

    /**
     * 根据structure树结构 更新view
     */
    public void updateView(String structureKey) {
        View view = viewMap.get(structureKey);
        if (view == null) {
            Log.i("UIControl", "structureKey is not bind");
            return;
        }

        checkStructure(structureKey, view);
    }

    /**
     * 绑定元素和structure树结构
     */
    public void bindView(String structureKey, View view) {
        viewMap.put(structureKey, view);
        checkStructure(structureKey, view);
    }

    private void checkStructure(String structureKey, View view) {
        if (uiControlResolve == null){
            return;
        }
        // Reads the object stored under data for this key; a missing object is only logged.
        JSONObject data = uiControlResolve.getStructureAttributeForKey(structureKey);
        if (data == null) {
            Log.i("UIControl", "structure is null");
            return;
        }
    }

    public void onDestroy() {
        // The map becomes null here, so onDestroy has to be the last call made on this instance.
        viewMap.clear();
        viewMap = null;
        if (uiControlResolve != null) {
            uiControlResolve.onDestroy();
        }
    }

}
