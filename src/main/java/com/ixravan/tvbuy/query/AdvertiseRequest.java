/*
 * Builds the episode-schedule query for one outer episode id and app key and turns the JSON reply
 * into a handler message. init must run before calSign, which copies both values into programInfo.
 * parseParam then posts MAG_ADV_SUCCESS whatever the status, and requestError posts MAG_ADV_FAILED
 * after a delay.
 */
package com.ixravan.tvbuy.query;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravan.tvbuy.entity.EpisodeData;
import com.ixravan.tvbuy.util.Config;

import java.util.Map;

public class AdvertiseRequest extends TVBuyRequest {

    private String outerEpisodeId;
    private String appKey;


    public AdvertiseRequest(Handler handler) {
        super(handler);

    }

    /**
     * @param outerEpisodeId
     * @param appKey
     */
    public void init(String outerEpisodeId, String appKey) {
        this.outerEpisodeId = outerEpisodeId;
        this.appKey = appKey;

    }


    @Override
    public void calSign() {

        // If init was never called, both values are still null when they are handed to
        // programInfo.put.
        programInfo.put("outer_episode_id", outerEpisodeId);
        programInfo.put("app_key", appKey);
    }

    @Override
    public boolean parseParam(JsonElement data, Map<String, String> params) {

        Log.i("tvbuy.sdk", "Parse advertise response:" + data);
        Gson gson = new Gson();
        // The data member is read as an object before status is checked. A reply whose data is
        // missing or not an object throws here even when status is non-zero.
        JsonObject body = data.getAsJsonObject();
        JsonObject dataObject = body.get("data").getAsJsonObject();

        EpisodeData episodeData = null;
        int result = 0;
        // Only status 0 counts as success. The message gets arg1 0 and the parsed EpisodeData, otherwise
        // arg1 1 and obj null.
        if (body.get("status").getAsInt() == 0) {

            episodeData = gson.fromJson(dataObject, EpisodeData.class);
        } else {
            result = 1;
        }

        Message msg = handler.obtainMessage();
        msg.what = Config.MAG_ADV_SUCCESS;
        msg.arg1 = result;
        msg.obj = episodeData;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public void requestError(String error) {

        // Posted 3000 ms later with arg1 1, and dropped when no handler is set.
        Message m = Message.obtain();
        m.what = Config.MAG_ADV_FAILED;
        m.arg1 = HttpRequestConstant.CODE_FAILED;
        if (handler != null) {
            handler.sendMessageDelayed(m, 3000);
        }

        Log.e("tvbuy.sdk", "Advertise tech.ixravan.livetvbuy.request failed");
    }
}
