package com.zalriria.tvgame.listener;

import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;

public interface OnLotteryListener {

    /**
     * listBean is null unless type is ztcItem and the first item is non-null.
     */
    void onWin(String type, ZTCItem listBean, Lottery list);

    void onError();

}
