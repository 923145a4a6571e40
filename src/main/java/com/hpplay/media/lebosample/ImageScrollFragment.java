/*
 * Shows a full-screen, key-driven carousel of tutorial images whose URLs come from a JSON list.
 * initView first tries JSON cached in default shared preferences under a language-specific key; if
 * that yields no images, initData fetches it over HTTP and passes it to parseJSON, which caches it
 * only when it yields images. parseJSON fills mBeanList, and initViewFillper turns that list into
 * matching flipper pages and indicator dots. The host feeds D-pad events to handleKeyEvent, which
 * flips pages and checks the dot at the same index so the group listener can repaint the dots.
 */
package com.hpplay.media.lebosample;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hpplay.bean.ImageBean;
import com.hpplay.common.utils.LeLog;
import com.hpplay.lelink.MyDataReported;
import com.hpplay.util.HttpUtil;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.view.LeboToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageScrollFragment extends Fragment {
    /**
     * Image entries in display order; parseJSON fills it and initViewFillper builds one page and
     * one dot per non-null entry.
     */
    private List<ImageBean> mBeanList = new ArrayList<>();
    private RadioGroup mRadioGroup;
    private ViewFlipper mViewFlipper;
    private RelativeLayout rootLayout;
    private BitmapDrawable bitmapDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable focusDrawable;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built in code and shows an asset image until the first remote image is
        // bound; initView adds every other child to it.
        rootLayout = new RelativeLayout(getActivity());
        // Kept in a field because initViewFillper reuses it as the Picasso placeholder for every
        // page.
        bitmapDrawable = new BitmapDrawable(getResources(), UIUtils.getImageFromAssetsFile(getActivity(), "default_3_1.png"));
        rootLayout.setBackgroundDrawable(bitmapDrawable);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView((ViewGroup) view);
        // Runs after initView, so the display event is reported once the view tree and any load
        // from cache or network have been started.
        MyDataReported.getInstance().onActionEvent("弹窗教程显示", "", "");
    }

    private void initView(ViewGroup contentView) {
        mViewFlipper = new ViewFlipper(getActivity());
        // Pages fade between half and full opacity over 400 ms instead of fully vanishing, so the
        // outgoing and incoming images blend.
        Animation inAnimation = new AlphaAnimation(0.5f, 1.0f);
        inAnimation.setDuration(400);

        mViewFlipper.setInAnimation(inAnimation);
        Animation outAnimation = new AlphaAnimation(1.0f, 0.5f);
        outAnimation.setDuration(400);
        mViewFlipper.setOutAnimation(outAnimation);

        RelativeLayout.LayoutParams viewFlipperParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(mViewFlipper, viewFlipperParams);

        mRadioGroup = new RadioGroup(getActivity());
        mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        groupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        groupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The dot row sits centred at the bottom, with its margin and sizes scaled through
        // UIUtils.getRelativeWidth.
        groupParams.bottomMargin = UIUtils.getRelativeWidth(68);
        contentView.addView(mRadioGroup, groupParams);

        leftArrow = new ImageView(getActivity());
        leftArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftArrow.setImageBitmap(UIUtils.getImageFromAssetsFile(getActivity(), "left_arrow.png"));

        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                UIUtils.getRelativeWidth(40), UIUtils.getRelativeWidth(40));
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.leftMargin = UIUtils.getRelativeWidth(40);

        contentView.addView(leftArrow, leftParams);

        rightArrow = new ImageView(getActivity());
        rightArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightArrow.setImageBitmap(UIUtils.getImageFromAssetsFile(getActivity(), "right_arrow.png"));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                UIUtils.getRelativeWidth(40), UIUtils.getRelativeWidth(40));
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.rightMargin = UIUtils.getRelativeWidth(40);
        contentView.addView(rightArrow, rightParams);

        // The arrows start hidden; initViewFillper shows them only when more than one page exists.
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        // Dots share two drawables: half-transparent white for unselected and opaque white for
        // selected.
        normalDrawable = getBgDrawable(UIUtils.getRelativeWidth(10), Color.parseColor("#80ffffff"));
        focusDrawable = getBgDrawable(UIUtils.getRelativeWidth(10), Color.parseColor("#ffffff"));
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The cache key ends with the language string, so each language keeps its own list; with
        // nothing cached the default is an empty string.
        jsonString = preferences.getString("img_course_json" + UIUtils.getLanguageDes(getActivity()), "");
        // An empty cached string makes the JSONObject constructor throw; parseJSON logs it and the
        // list stays empty, which triggers the network fetch below.
        parseJSON(false);
        if (mBeanList.size() == 0) {
            initData();
        }
        // Repaints every dot on each check: the dot whose id equals checkedId gets the focus
        // drawable and all others the normal one.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton view = (RadioButton) group.getChildAt(i);
                    if (checkedId == group.getChildAt(i).getId()) {
                        view.setBackgroundDrawable(focusDrawable);
                    } else {
                        view.setBackgroundDrawable(normalDrawable);
                    }
                }
            }
        });

    }

    /**
     * Latest JSON to parse, set either from the preference cache or from the network result in
     * onPostExecute.
     */
    private String jsonString = "";

    /**
     * Expects an object whose status is 200 and whose data.imgList is a non-empty array of objects
     * with a url field. isNet marks network input, which is written to the cache on success and
     * closes the activity with a toast when no image results; a null string skips everything,
     * including that exit.
     */
    private void parseJSON(boolean isNet) {
        LeLog.i(TAG, "jsoString = " + jsonString + "  " + isNet);
        if (jsonString != null) {
            try {
                JSONObject allObject = new JSONObject(jsonString);
                if (allObject.optInt("status") == 200) {
                    JSONObject dataObject = allObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONArray array = dataObject.optJSONArray("imgList");
                        if (array != null && array.length() > 0) {
                            // The old list is cleared only once a non-empty array is found, so
                            // malformed input leaves the current entries in place.
                            mBeanList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj != null) {
                                    // optString gives an empty string when url is absent, so such
                                    // an entry still becomes a page that shows only the
                                    // placeholder.
                                    String imgUrl = obj.optString("url");
                                    ImageBean bean = new ImageBean();
                                    bean.setImgUrl(imgUrl);
                                    mBeanList.add(bean);
                                }
                                LeLog.i(TAG, "mBeanList = " + mBeanList.size());
                                if (mBeanList.size() > 0) {
                                    initViewFillper();
                                    if (isNet) {
                                        preferences.edit().putString("img_course_json" + UIUtils.getLanguageDes(getActivity()), jsonString).commit();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LeLog.w(TAG, e);
            }
            // Reached even after a parse exception; the activity check avoids a crash when the
            // fragment has already been detached by the time the network result arrives.
            if (isNet && mBeanList.size() == 0 && getActivity() != null) {
                if (UIUtils.getLanguageDes(getActivity()).contains("zh"))
                    LeboToast.makeText(getActivity(), "数据为空", Toast.LENGTH_LONG).show();
                else LeboToast.makeText(getActivity(), "Data is empty", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }
    }

    /**
     * Rebuilds both the flipper and the dot row from scratch, so repeated calls never duplicate
     * pages; it does nothing once the fragment is detached.
     */
    private void initViewFillper() {
        if (getActivity() == null) return;
        mViewFlipper.removeAllViews();
        mRadioGroup.removeAllViews();
        for (ImageBean bean : mBeanList) {
            if (bean != null) {
                int index = mBeanList.indexOf(bean);
                ImageView flipperView = new ImageView(getActivity());
                flipperView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Page ids run from BASE_ID upward by list position, e.g. 40000, 40001, 40002 for
                // three images.
                flipperView.setId(BASE_ID + mBeanList.indexOf(bean));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mViewFlipper.addView(flipperView, params);
                RadioButton radioButton = new RadioButton(getActivity());
                // Dots cannot take focus, so D-pad focus never lands on them.
                radioButton.setFocusable(false);
                radioButton.setFocusableInTouchMode(false);
                radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                radioButton.setBackgroundDrawable(normalDrawable);
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
                        UIUtils.getRelativeWidth(20),
                        UIUtils.getRelativeWidth(20));
                radioParams.leftMargin = UIUtils.getRelativeWidth(20);
                mRadioGroup.addView(radioButton, radioParams);
                Picasso.with(getActivity()).load(bean.getImgUrl())
                        .placeholder(bitmapDrawable)
                        .priority(index == 0 ? Picasso.Priority.HIGH : Picasso.Priority.NORMAL)
                        .into(flipperView);
                // The first dot starts highlighted, and the root switches from the asset
                // background to black once real pages exist.
                if (mBeanList.indexOf(bean) == 0) {
                    radioButton.setBackgroundDrawable(focusDrawable);
                    rootLayout.setBackgroundColor(Color.BLACK);
                }
            }
        }
        if (mViewFlipper.getChildCount() > 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Runs the HTTP GET off the UI thread; onPostExecute then runs parseJSON on the UI thread,
        // where view changes are allowed.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                String installChannel = UIUtils.getMetaDataValue(getActivity(), "InstallChannel");
                // A missing or empty InstallChannel meta-data value falls back to a fixed channel
                // name so the query parameter is never empty.
                if (TextUtils.isEmpty(installChannel)) {
                    installChannel = "huashu";
                }
                // The request carries the channel and the same language string used in the cache
                // key, so the response is stored under the matching key.
                String url = SDKUrl.IMG_COURSE_URL + "&installchannel=" + installChannel + "&language=" + UIUtils.getLanguageDes(getActivity());
                LeLog.i(TAG, "url = " + url);
                String jsonString = HttpUtil.doGet(url, "");
                return jsonString;
            }

            @Override
            protected void onPostExecute(String jsonString) {
                super.onPostExecute(jsonString);
                // Assigns the outer field explicitly because the local parameter shadows it;
                // parseJSON reads only the field.
                ImageScrollFragment.this.jsonString = jsonString;
                parseJSON(true);
            }
        }.execute();
    }

    /***
     * @param radius
     * @param solidColor 背景颜色
     * @return GradientDrawable
     */
    private GradientDrawable getBgDrawable(int radius, int solidColor) {
        int strokeColor = Color.parseColor("#00FFFFFF");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(0, strokeColor);
        return gradientDrawable;
    }

    /**
     * Returns true for left and right keys on both press and release, even when nothing moves, so
     * the host does not also act on them; other keys return false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        boolean intercept = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN && mViewFlipper.getChildCount() > 1) {
                    // ViewFlipper wraps around: with three pages, pressing left on page 0 shows
                    // page 2, and right on page 2 shows page 0.
                    mViewFlipper.showPrevious();
                    // After 100 ms the dot at the displayed index is checked, which calls the
                    // group listener to repaint all dots; this relies on dots and pages being
                    // added in the same order.
                    mViewFlipper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int childCount = mViewFlipper.getDisplayedChild();
                            mRadioGroup.check(mRadioGroup.getChildAt(childCount).getId());
                        }
                    }, 100);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN && mViewFlipper.getChildCount() > 1) {
                    mViewFlipper.showNext();
                    mViewFlipper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int childCount = mViewFlipper.getDisplayedChild();
                            mRadioGroup.check(mRadioGroup.getChildAt(childCount).getId());
                        }
                    }, 100);
                }
                break;
            default:
                intercept = false;
                break;
        }
        return intercept;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment's reference to the placeholder drawable when it is destroyed.
        bitmapDrawable = null;
    }

    /**
     * Starting id for the flipper pages built in initViewFillper.
     */
    private final int BASE_ID = 40000;
    private final boolean isTest = false;

    private String TAG = ImageScrollFragment.class.getSimpleName();

}
