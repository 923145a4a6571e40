/*
 * Turns the JSON param extra into a route on the app's route base URL, launches it through
 * IntentMap, then closes. The layout code chooses which query parameters are added after p. Detail
 * pages get catId with assetId or columnId, subjects get catId and topicId, and categories get
 * catId plus an optional selected. Search, favorite, history and user pages get an empty URL. Any
 * other code, including Link, uses the input's own url.
 */
package com.nornezo.tv.page.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.w.router.compat.IntentMap;
import com.nornezo.tv.page.misc.RouteInput;

import app.config.AppConfig;

public class ThirdPartyRouterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String param = getIntent().getStringExtra("param");
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }

        RouteInput input = null;

        try {
            input = JSON.parseObject(param, RouteInput.class);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
            // After a parse failure input stays null, so the check below returns before any
            // routing.
            finish();
        }

        // Routing needs a layout code, since it selects both the parameters and the target page.
        if (input == null || TextUtils.isEmpty(input.layoutCode)) {
            return;
        }

        Uri.Builder builder = Uri.parse(AppConfig.ROUTE_BASE_URL).buildUpon();

        // p is added for every code, even for those that later ignore the builder.
        builder.appendQueryParameter("p", input.p);

        switch (input.layoutCode) {
            case "Detail_News":
            case "Detail_Series":
            case "Detail_Movie":
                // For example, Detail_Movie with catId 5 and assetId 9 gives the base URL with p,
                // catId=5 and assetId=9 appended as query parameters.
                builder.appendQueryParameter("catId", input.catId);
                builder.appendQueryParameter("assetId", input.assetId);
                IntentMap.startIntent(this, null, input.layoutCode, builder.toString());
                break;
            case "Detail_NewsSet":
            case "Detail_Variety":
                builder.appendQueryParameter("catId", input.catId);
                builder.appendQueryParameter("columnId", input.columnId);
                IntentMap.startIntent(this, null, input.layoutCode, builder.toString());
                break;
            case "Subject_Movie_TP1":
            case "Subject_Movie_TP2":
            case "Subject_News_TP1":
                builder.appendQueryParameter("catId", input.catId);
                builder.appendQueryParameter("topicId", input.topicId);
                IntentMap.startIntent(this, null, input.layoutCode, builder.toString());
                break;
            case "Category_Movie":
            case "Category_Series":
            case "Category_News":
            case "Category_Youku":
            case "Category_TVBack":
            case "Category_Shopping":
            case "Category_TVLive":
                builder.appendQueryParameter("catId", input.catId);
                // selected is added only when present, so an empty value never reaches the URL.
                if (!TextUtils.isEmpty(input.selected)) {
                    builder.appendQueryParameter("selected", input.selected);
                }
                IntentMap.startIntent(this, null, input.layoutCode, builder.toString());
                break;

            // Search codes fall through to the group below and also open with an empty URL.
            case "Wasu_Search":
            case "Search_Child":
            case "Search_Norm":
            case "Search_Live":


            case "Favorite_norm":
            case "Favorite_Child":
            case "History_norm":
            case "History_Child":
            case "User_Subscri":
            case "User_Order":
                IntentMap.startIntent(this, null, input.layoutCode, "");
                break;

            case "Link":
            // Link and unknown codes pass the input's raw url, skipping the built query.
            default:
                IntentMap.startIntent(this, null, input.layoutCode, input.url);
        }

        finish();

    }
}
