/*
 * Parses the list of online episode numbers, which DemandProgram then prefers over its play infos
 * for the episode count and the first and last episode.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The episode numbers of a series that are online (a program's onlineEpisodesUrl): {"code":0,"data":[1,2,3...]}.
 */
public class DetailSeriesSet extends ObjectBase {

    private static final long serialVersionUID = 1L;

    private ArrayList<Integer> serieslist = new ArrayList<Integer>();

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            // There is no code check: a missing data array or a non-integer entry throws and
            // becomes code 3, with numbers read before it still in the list, and a second parse
            // appends to the same list.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                serieslist.add(data.getInt(i));
            }
        } catch (JSONException e) {
            throw new DataFetchException(3, e.getMessage());
        }
    }

    public ArrayList<Integer> getSerieslist() {
        return serieslist;
    }

    public int getSize() {
        return serieslist.size();
    }
}
