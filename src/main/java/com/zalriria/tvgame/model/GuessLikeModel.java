/*
 * Adds an item to favorites by sending a RequestManageFav through the shared AlibcMtop client,
 * then forwards the outcome to an optional listener. With a null listener the request is still
 * sent, but its result is discarded.
 */
package com.zalriria.tvgame.model;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.request.RequestManageFav;
import com.zalriria.tvgame.listener.OnGuessLikeFavoriteListener;

public class GuessLikeModel {

    public void addToFavorite(String itemId, final OnGuessLikeFavoriteListener onGuessLikeAddFavorite) {

        RequestManageFav requestFavorite = new RequestManageFav(itemId);

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int responseCode, NetworkResponse response) {
                if (onGuessLikeAddFavorite != null) {
                    onGuessLikeAddFavorite.onSuccess();
                }
            }

            @Override
            public void onError(int responseCode, NetworkResponse response) {
                if (onGuessLikeAddFavorite != null) {
                    // The failure text joins the error code and message with a comma, so code E1
                    // with message timeout gives "E1,timeout".
                    onGuessLikeAddFavorite.onFailure(response.errorCode + "," + response.errorMsg);
                }
            }
        }, requestFavorite);
    }
}
