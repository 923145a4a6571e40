/*
 * Concrete login page for the half-screen horizontal layout. It supplies half-size quick and scan
 * login views and reports HALF_HORIZONTAL, which the base class also uses for the verification
 * view.
 */
package com.zalriria.tvgame.view;

import android.content.Context;

import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.zalriria.tvgame.ZalriRiaGameController;

public class HalfLoginFragment extends BaseLoginFragment {

    public HalfLoginFragment(Context context, ZalriRiaGameController tvtaoGameController) {
        super(context, tvtaoGameController);
    }


    /**
     * Same as the constructor; the caller sets arguments such as "type" before the view is
     * created.
     */
    public static HalfLoginFragment create(Context context, ZalriRiaGameController zalriRiaGameController) {
        return new HalfLoginFragment(context, zalriRiaGameController);
    }

    @Override
    public HalfQuickLoginView createQuickLoginView() {
        return new HalfQuickLoginView(context, ScreenType.HALF_HORIZONTAL);
    }

    @Override
    public HalfScanLoginView createScanLoginView() {
        return new HalfScanLoginView(context, ScreenType.HALF_HORIZONTAL);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HALF_HORIZONTAL;
    }
    
}
