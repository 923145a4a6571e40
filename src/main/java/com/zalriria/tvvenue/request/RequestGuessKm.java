/*
 * Builds the guess-you-like MTOP request as a POST without login that sets needWua, carrying the
 * app key, security token, user nick, the KM detail and the business tag.
 */
package com.zalriria.tvvenue.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.SecurityUtil;
import com.zalriria.common.util.UserManager;

import java.util.HashMap;

/**
 * 猜你喜欢
 *
 */
public class RequestGuessKm extends RequestBkbmBase {

    public RequestGuessKm(String kmetail, String business) {
        this.apiName = "mtop.taobao.tvtao.guessKmService.guess";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua=true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appkey", CommonConstans.appkey);
        // Token and nick are read once here, so a request object reflects the login state at
        // construction time.
        paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());
        paramMap.put("nick", UserManager.getNickName());
        paramMap.put("kmBus", kmetail);
        paramMap.put("business",business);
        initExt();
    }

}
