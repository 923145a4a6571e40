// Stand-in for the trade SDK's login callback (com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
