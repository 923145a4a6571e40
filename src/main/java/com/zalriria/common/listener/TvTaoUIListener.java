package com.zalriria.common.listener;

/**
 * Callbacks for a UI element being shown and then dismissed.
 */
public interface TvTaoUIListener {
    void onShow();

    /**
     * @param byUser 是否是用户关闭的 否则非用户行为就是系统关闭
     */
    void onDismiss(boolean byUser);
}
