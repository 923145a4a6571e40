/*
 * Builds a POST request for one game's details, identified by the id parameter. It needs auth but
 * not login, and requestType takes this instance's hashCode before initExt runs.
 */
package com.zalriria.tvgame.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;

public class GameDetailRequest extends RequestBkbmBase {

    public GameDetailRequest(String gameId) {
        super();
        this.apiName = "mtop.taobao.tvtao.gameinfo.getgamedetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needAuth = true;

        this.paramMap = new HashMap<>();
        paramMap.put("id", gameId);

        requestType = this.hashCode();
        initExt();
    }
}
