/*
 * Shows an error page for a detail that cannot be displayed, whose only button leads back. The
 * click first asks the callback to return to the goods list, and it closes the layer only when
 * that call returns false. A non-zero float-layer background from the callback replaces the
 * default backgrounds.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

public class DetailErrorFragment extends ContentFragment {

    private View.OnClickListener backClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // When backToGoodListPage returns true, the layer stays open; only false leads to the
            // log line and disappear(false).
            if (!mAction.backToGoodListPage()) {
            	TvBuyLog.i("DetailErrorFragment","DetailErrorFragment disappear");
                mAction.disappear(false);
            }
        }

    };

    public static DetailErrorFragment newInstance(Context context, BuyActionCallback buyAction) {
        DetailErrorFragment defaultFragment = new DetailErrorFragment();
        defaultFragment.mAction = buyAction;
        defaultFragment.mContext = context;
        return defaultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from mContext with no parent, so the root's layout parameters are not taken
        // from the container.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_detail_error, null);
        rootView.findViewById(R.id.btn_pay).setOnClickListener(backClickListener);
        // The back button takes focus right away, because it is the page's only action.
        rootView.findViewById(R.id.btn_pay).requestFocus();
        
        if ((mAction != null) && (mAction.getFloatLayerBackground() != 0)){
        	rootView.findViewById(R.id.view_detail_error_bg).setBackgroundResource(mAction.getFloatLayerBackground());
		
			View bgOne = rootView.findViewById(R.id.v_bg_one);
			if (bgOne != null){
				bgOne.setVisibility(View.GONE);
			}
			View bgTwo = rootView.findViewById(R.id.v_bg_two);
			if (bgTwo != null){
				bgTwo.setVisibility(View.GONE);
			}
		}
        
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void destroyView() {
    }
}
