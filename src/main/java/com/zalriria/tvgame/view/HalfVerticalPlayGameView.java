/*
 * Supplies the half-vertical variant of the login fragment. The factory and constructor only pass
 * the context and controller to BaseLoginFragment. The quick-login view, the scan-login view and
 * the reported screen type are all fixed to ScreenType.HALF_VERTICAL, so the three agree.
 */
package com.zalriria.tvgame.view;

import android.content.Context;

import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.zalriria.tvgame.ZalriRiaGameController;

public class HalfVerticalPlayGameView extends BaseLoginFragment {

    public static HalfVerticalPlayGameView create(Context context, ZalriRiaGameController controller){
        return new HalfVerticalPlayGameView(context, controller);
    }

    public HalfVerticalPlayGameView(Context context, ZalriRiaGameController controller){
        super(context, controller);
    }

    @Override
    public HalfQuickLoginView createQuickLoginView() {
        return new HalfQuickLoginView(context, ScreenType.HALF_VERTICAL);
    }


    @Override
    public HalfScanLoginView createScanLoginView() {
        return new HalfScanLoginView(context, ScreenType.HALF_VERTICAL);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HALF_VERTICAL;
    }
}
