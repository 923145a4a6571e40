/*
 * Presenter contract: one onDestroy hook, called from BaseMVPActivity.onDestroy.
 */
package com.zalriria.common.base;

/**
 * The presenter of an MVP screen; BaseMVPActivity destroys it with the activity.
 */
public interface IPresenter {
    void onDestroy();
}
