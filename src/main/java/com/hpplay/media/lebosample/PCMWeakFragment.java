/*
 * Shows a poor-network notice with a 15-second countdown, then finishes the host activity.
 * onCreateView returns an empty, centred, vertical LinearLayout. onViewCreated fills it with a
 * rounded translucent panel that holds the message and a row with the countdown box and a trailing
 * label. onResume starts mCountRunnable on mHandler, which lowers COUNT once a second and reposts
 * itself. onDestroy removes the runnable so no tick outlives the fragment.
 */
package com.hpplay.media.lebosample;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.util.UIUtils;

public class PCMWeakFragment extends Fragment {
    private TextView mTextView;
    private TextView mCountTxt;
    private TextView mTipTxt;
    /**
     * Seconds left on the countdown; read by onViewCreated for the first label and changed only by
     * mCountRunnable.
     */
    private int COUNT = 15;
    private Handler mHandler = new Handler();
    private LinearLayout rootLayout;
    /**
     * One tick per second: from 15, the label shows 14S after the first second. On the fifteenth
     * tick COUNT reaches 0, COUNT is set to 5, and the activity is finished instead of the tick
     * reposting. The guard skips the tick, without reposting, if the activity is gone or the views
     * are not built.
     */
    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && mCountTxt != null) {
                COUNT--;
                if (COUNT == 0) {
                    COUNT = 5;
                    getActivity().finish();
                } else {
                    mCountTxt.setText(COUNT + "S");
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params1);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Panel background built from a corner radius and a fill colour passed to UIUtils; every
        // size here scales with the screen width through getRelativeWidth.
        ll.setBackgroundDrawable(UIUtils.getBgDrawable(UIUtils.getRelativeWidth(10),
                Color.parseColor("#cc000000")));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(800),
                UIUtils.getRelativeWidth(300));

        rootLayout.addView(ll, params1);
        mTextView = new TextView(getActivity());
        mTextView.setText("您当前网络环境较差，请切换好的网络环境再次投屏");
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        mTextView.setTextColor(Color.WHITE);
        ll.addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout ll1 = new LinearLayout(getActivity());
        ll1.setGravity(Gravity.CENTER);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = UIUtils.getRelativeWidth(20);
        ll.addView(ll1, params2);

        mCountTxt = new TextView(getActivity());
        mCountTxt.setTextColor(Color.WHITE);
        mCountTxt.setGravity(Gravity.CENTER);
        mCountTxt.setText(COUNT + "S");
        mCountTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        // Countdown box uses the same helper with an added stroke width and stroke colour, giving
        // a bordered box behind the number.
        mCountTxt.setBackgroundDrawable(UIUtils.getBgDrawable(UIUtils.getRelativeWidth(4),
                Color.parseColor("#33000000"), UIUtils.getRelativeWidth(2), Color.parseColor("#ffffff")));
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(80),
                UIUtils.getRelativeWidth(50));
        ll1.addView(mCountTxt, params3);

        mTipTxt = new TextView(getActivity());
        mTipTxt.setTextColor(Color.WHITE);
        mTipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        mTipTxt.setText("后自动关闭");
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.leftMargin = UIUtils.getRelativeWidth(4);
        ll1.addView(mTipTxt, params4);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first tick comes one second after resume, so the initial "15S" stays up for a full
        // second.
        mHandler.postDelayed(mCountRunnable, 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps the countdown from finishing an activity after this fragment
        // is gone; the handler reference is then dropped.
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountRunnable);
            mHandler = null;
        }
    }
}
