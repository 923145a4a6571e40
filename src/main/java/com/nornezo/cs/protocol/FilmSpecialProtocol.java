/*
 * Parses a film special answer after BaseProtocol's own checks pass. The "data" object supplies
 * the background picture and the assets, and each asset is mapped with Gson into a
 * FilmSpecialModel. fetch gives a new instance to BaseProtocol.fetch and casts the filled protocol
 * back for the typed callback.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A film special (a themed list of films): its background picture and its films ("data": bgImage,
 * assets). The callback gets null for the protocol when nothing came back.
 */
public class FilmSpecialProtocol extends BaseProtocol {

    public interface FilmSpecialFetchCallback {
        void onResult(boolean success, FilmSpecialProtocol protocol);
    }

    private String bgImage;
    private List<FilmSpecialModel> filmSpecialList;

    @Override
    public boolean from(JSONObject json) {
        if (!super.from(json)) {
            return false;
        }
        JSONObject data = json.optJSONObject("data");
        // A missing "data" object fails the parse even when the base check has passed.
        if (data == null) {
            return false;
        }
        bgImage = data.optString("bgImage");
        JSONArray assets = data.optJSONArray("assets");
        // The list is rebuilt on every parse; after a successful parse, a missing or empty
        // "assets" array gives an empty list, not null.
        filmSpecialList = new ArrayList<FilmSpecialModel>();
        for (int i = 0; assets != null && i < assets.length(); i++) {
            FilmSpecialModel film = JsonUtil.fromJson(assets.optJSONObject(i).toString(), FilmSpecialModel.class);
            // Assets that Gson cannot map are skipped, so the list can be shorter than the array.
            if (film != null) {
                filmSpecialList.add(film);
            }
        }
        return true;
    }

    public String getBgImage() {
        return bgImage;
    }

    public List<FilmSpecialModel> getFilmSpecialList() {
        return filmSpecialList;
    }

    public static void fetch(String url, final FilmSpecialFetchCallback callback) {
        BaseProtocol.fetch(url, new FetchCallback() {
            @Override
            public void onResult(boolean ret, BaseProtocol protocol) {
                callback.onResult(ret, (FilmSpecialProtocol) protocol);
            }
        }, new FilmSpecialProtocol());
    }
}
