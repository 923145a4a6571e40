package com.zalriria.tvgame.listener;

import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;

public interface OnLotteryListener {

    /**
     * item is null unless type is ztcItem and the first item is non-null.
     */
    void onWin(String type, ZTCItem item, Lottery lottery);

    void onError();

}
