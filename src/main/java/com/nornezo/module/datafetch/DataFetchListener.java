/*
 * Offers two callback shapes for a fetch: one receives the parsed JSON object, the other a filled
 * ObjectBase.
 */
package com.nornezo.module.datafetch;

import org.json.JSONObject;

/**
 * Callbacks of a fetch: code 0 is success, any other code comes with a message and no result.
 */
public interface DataFetchListener {

    interface JsonListener {
        void onJsonGet(int code, String message, JSONObject json);
    }

    interface ObjectListener {
        void onObjectGet(int code, String message, ObjectBase object);
    }
}
