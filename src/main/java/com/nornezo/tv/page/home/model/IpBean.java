/*
 * Extracts a client IP from a response that may wrap JSON in other text: it keeps only the span
 * from the first "{" to the first "}" and reads that object's "cip" field, or "" when the field is
 * absent.
 */
package com.nornezo.tv.page.home.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

public class IpBean extends ObjectBase{
    String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            int start = response.indexOf("{");
            int end = response.indexOf("}");
            // No usable brace pair, such as plain text, leaves ip untouched.
            if (start < 0 || end < start) {
                return;
            }
            JSONObject json = new JSONObject(response.substring(start, end + 1));
            ip = json.optString("cip", "");
            setIp(ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
