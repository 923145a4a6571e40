/*
 * Builds a full-screen black screen in code, then fills it with a background image, a horizontally
 * scrolling row of app tiles, and a large course image centred beneath the row. onCreateView
 * supplies the empty RelativeLayout; onViewCreated passes it to initView, which creates every
 * child view before initData starts the background request, because the request's result writes
 * into those views. When the JSON reply arrives, the beans replace mBeanList and initScrollView
 * rebuilds one focusable tile per bean. Focusing a tile animates it and shows that bean's course
 * image in the lower image view.
 */
package com.hpplay.media.lebosample;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hpplay.bean.ThirdAppBean;
import com.hpplay.common.utils.LeLog;
import com.hpplay.util.HttpUtil;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.view.MarqueeText;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdAppCourseFragment extends Fragment {
    private ImageView mBgView;
    private LinearLayout mAppLinearLayout;
    private ImageView mCourseImgView;
    /**
     * Base for the view ids set in initView; the scroll view needs an id so the course image can
     * be placed below it with RelativeLayout.BELOW.
     */
    private final int BASE_ID = 0x20000;
    private List<ThirdAppBean> mBeanList = new ArrayList<>();
    private static final String TAG = "ThirdAppCourseFragment";
    /**
     * Placeholder for the course image while its picture loads, decoded from the asset
     * default_3_1.png; it is cleared in onDestroy.
     */
    private BitmapDrawable bitmapDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setBackgroundColor(Color.BLACK);
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rl;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView((ViewGroup) view);
    }

    public void initView(ViewGroup parent) {
        mBgView = new ImageView(getActivity());
        mBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBgView.setFocusable(false);
        mBgView.setFocusableInTouchMode(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.addView(mBgView, layoutParams);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setId(BASE_ID + 1);
        horizontalScrollView.setFocusable(false);
        horizontalScrollView.setFocusableInTouchMode(false);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // All sizes go through UIUtils.getRelativeWidth so the layout scales with screen width;
        // here the tile row starts 130 relative units from the top.
        relativeLayoutParams.topMargin = UIUtils.getRelativeWidth(130);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(horizontalScrollView, relativeLayoutParams);

        mAppLinearLayout = new LinearLayout(getActivity());
        mAppLinearLayout.setGravity(Gravity.CENTER);
        mAppLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mAppLinearLayout.setFocusable(false);
        mAppLinearLayout.setFocusableInTouchMode(false);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.addView(mAppLinearLayout, layoutParams1);

        mCourseImgView = new ImageView(getActivity());
        mCourseImgView.setId(BASE_ID + 2);
        mCourseImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mCourseImgView.setFocusable(false);
        mCourseImgView.setFocusableInTouchMode(false);
        RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(UIUtils.getRelativeWidth(1642), UIUtils.getRelativeWidth(553));
        relativeLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams1.addRule(RelativeLayout.BELOW, horizontalScrollView.getId());
        relativeLayoutParams1.topMargin = UIUtils.getRelativeWidth(80);
        parent.addView(mCourseImgView, relativeLayoutParams1);

        // The placeholder is built before initData so it already exists when the first tile takes
        // focus after the list loads.
        bitmapDrawable = new BitmapDrawable(getResources(), UIUtils.getImageFromAssetsFile(getActivity(), "default_3_1.png"));
        initData();
    }


    private void initData() {
        AsyncTask<String, String, String> taskNew = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String url = SDKUrl.at("http://api.example:9999/?c=wx&a=wx_applist&installchannel=happytest&language=zh&appid=3");
                String json = HttpUtil.doGet(url, "");
                return json;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Any exception while parsing, such as a malformed body, lands in the catch
                    // below and is logged, leaving the current tiles and images as they were.
                    JSONObject all = new JSONObject(s);
                    int status = all.optInt("status");
                    // Only a status of 200 with a data object is used; anything else keeps the
                    // previous screen.
                    if (status == 200) {
                        JSONObject data = all.optJSONObject("data");
                        if (data != null) {
                            String bgImgUrl = data.optString("bgimgurl");
                            if (!TextUtils.isEmpty(bgImgUrl)) {
                                Picasso.with(getActivity()).load(bgImgUrl).into(mBgView);
                            }
                            JSONArray appList = data.optJSONArray("appList");
                            // An absent or empty appList changes nothing, so earlier tiles stay on
                            // screen.
                            if (appList != null && appList.length() > 0) {
                                List<ThirdAppBean> beanList = new ArrayList<>();
                                for (int i = 0; i < appList.length(); i++) {
                                    JSONObject jsonObject = appList.optJSONObject(i);
                                    if (jsonObject != null) {
                                        ThirdAppBean bean = new ThirdAppBean(jsonObject);
                                        beanList.add(bean);
                                        // Prefetches each course image into Picasso's cache so
                                        // that switching focus between tiles can show it without
                                        // waiting on a fresh download.
                                        Picasso.with(getActivity()).load(bean.getCourseImg()).fetch();
                                    }
                                }
                                // The shared list is replaced only when at least one entry parsed
                                // as an object, so a reply made only of non-object entries keeps
                                // the old list.
                                if (beanList.size() > 0) {
                                    mBeanList.clear();
                                    mBeanList.addAll(beanList);
                                    initScrollView();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }
        };
        taskNew.execute();
    }

    private void initScrollView() {
        // The reply can arrive after the fragment has left its activity; without an activity no
        // views can be built, so the rebuild is skipped.
        if (getActivity() == null) {
            return;
        }
        // Clears the previous tiles so a repeated load replaces the row rather than appending to
        // it.
        mAppLinearLayout.removeAllViews();
        for (int i = 0; i < mBeanList.size(); i++) {
            ThirdAppBean bean = mBeanList.get(i);
            if (bean == null) {
                continue;
            }
            // The position the focus listener uses later to read the bean back from mBeanList when
            // the tile gains focus.
            final int index = mBeanList.indexOf(bean);
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Each tile is 130 by 170 relative units and holds an 80 by 80 icon above a
            // single-line scrolling name 100 units wide.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(130), UIUtils.getRelativeWidth(170));
            mAppLinearLayout.addView(linearLayout, layoutParams);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(80), UIUtils.getRelativeWidth(80)));
            MarqueeText textView = new MarqueeText(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(23));
            textView.setTextColor(Color.WHITE);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(100), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.topMargin = UIUtils.getRelativeWidth(10);
            linearLayout.addView(textView, layoutParams1);
            Picasso.with(getActivity()).load(bean.getIcon()).into(imageView);
            textView.setText(bean.getName());
            linearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // On focus the tile grows to 1.1 times its size, rises 10 relative units and
                    // goes fully opaque; on losing focus it returns to normal size and position at
                    // half opacity. The four animations run together for 300 ms with an overshoot.
                    ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", hasFocus ? 1.1f : 1f);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", hasFocus ? 1.1f : 1f);
                    ObjectAnimator animT = ObjectAnimator.ofFloat(view, "translationY", hasFocus ? 0 - UIUtils.getRelativeWidth(10) : 0f);
                    ObjectAnimator animA = ObjectAnimator.ofFloat(view, "alpha", hasFocus ? 1.0f : 0.5f);
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new OvershootInterpolator());
                    set.setDuration(300);
                    set.play(animX).with(animY).with(animT).with(animA);
                    set.start();
                    if (hasFocus) {
                        ThirdAppBean appBean = mBeanList.get(index);
                        // Only a gain of focus swaps the course image, so the picture of the last
                        // focused tile stays shown while focus moves elsewhere.
                        Picasso.with(getActivity()).load(appBean.getCourseImg()).placeholder(bitmapDrawable).into(mCourseImgView);
                    }
                }
            });
            linearLayout.setFocusable(true);
            linearLayout.setFocusableInTouchMode(true);
            // Focusing the first tile runs its listener, so a course image appears as soon as the
            // row is built.
            if (index == 0) {
                linearLayout.requestFocus();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bitmapDrawable = null;
    }
}
