/*
 * Shows a full-width error screen whose back button gets focus. Pressing it first asks the
 * callback to return to the goods list, and dismisses the panel only when that call returns false.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

public class ErrorFragment extends ContentFragment {

    /**
     * 创建ErrorFragment
     * @param context 上下文
     * @param action 回调
     * @return
     */
    public static ErrorFragment newInstance(Context context, FragmentAction action) {
        ErrorFragment instance = new ErrorFragment();
        instance.mAction = action;
        instance.mContext = context;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vertical_detail_error, container, false);
        // The error layout is stretched to the display width given by the callback.
        view.findViewById(R.id.tv_taobao_error_layout).getLayoutParams().width = mAction.getDisplayPixel();
        view.findViewById(R.id.tv_taobao_good_error_back).setOnClickListener(backClickListener);
        // Focus goes to the back button so a remote-control press reaches it right away.
        view.findViewById(R.id.tv_taobao_good_error_back).requestFocus();
        return loadViewWithAnimation(view);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // backToGoodListPage returning false means no list page was returned to, so the panel
            // is dismissed with false.
            if (!mAction.backToGoodListPage()) {
                TvBuyLog.i("VDetailErrorFragment", "VDetailErrorFragment disappear");
                mAction.disappear(false);
            }
        }
    };

    @Override
    public void destroyView() {
    }

}
