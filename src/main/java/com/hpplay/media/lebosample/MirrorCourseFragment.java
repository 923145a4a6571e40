/*
 * Shows a tip banner at one of six screen positions, closes the hosting activity after a timeout,
 * and on click opens an image-scroll tutorial in an overlay. onCreateView builds an empty
 * full-screen RelativeLayout, and onViewCreated passes it to initView. initView reads "position"
 * and "showtime" from the activity's intent, adds the banner and an overlay FrameLayout, and arms
 * the timeout. The click handler cancels that timeout and adds imageScrollFragment into the
 * overlay. The host forwards key events through handleKeyEvent, which routes them to whichever
 * child fragment is visible.
 */
package com.hpplay.media.lebosample;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hpplay.lelink.MyDataReported;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.UIUtils;

public class MirrorCourseFragment extends Fragment {

    /**
     * Base for the view ids set here (65537, 65538, 65539); the overlay FrameLayout needs a real
     * id because the fragment transaction finds its container by id.
     */
    private final int BASE_ID = 1 << 16;
    private int showTime;
    /**
     * Both child fragments are created once with this fragment and reused; handleKeyEvent checks
     * their visibility to decide where keys go.
     */
    private ThirdAppCourseFragment thirdAppCourseFragment = new ThirdAppCourseFragment();
    private ImageScrollFragment imageScrollFragment = new ImageScrollFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setId(BASE_ID + 1);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView((RelativeLayout) view);
        MyDataReported.getInstance().onActionEvent("弹窗显示", "", "");
    }

    private void initView(final RelativeLayout parent) {
        // position picks the banner image and placement (0–5, default 1); showtime is the
        // auto-close delay in seconds, default 5.
        int position = getActivity().getIntent().getIntExtra("position", 1);
        showTime = getActivity().getIntent().getIntExtra("showtime", 5);

        // Shared margin used by every placement below, scaled to the screen width by UIUtils.
        final int base = UIUtils.getRelativeWidth(48);
        final LinearLayout ll = new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);
        final Button button = new Button(getActivity());
        button.setId(BASE_ID + 2);
        // Focusable even in touch mode so a remote's D-pad can land on the button and press it.
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setBackgroundColor(Color.TRANSPARENT);
        int bgWidth = 0;
        int bgHeight = 0;
        Bitmap bgImg;
        // Positions 1 and 4 are horizontally centred and use the wide single-line banner; every
        // other value, including ones outside 0–5, gets the narrower two-line banner.
        if (position == 1 || position == 4) {
            bgImg = UIUtils.getImageFromAssetsFile(getActivity(), "course_btn_1.png");
            ll.setBackgroundDrawable(new BitmapDrawable(bgImg));
            bgWidth = UIUtils.getRelativeWidth(782);
            bgHeight = UIUtils.getRelativeWidth(144);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
            button.setText(ResourceUtil.getString("new_device_tip"));
        } else {
            bgImg = UIUtils.getImageFromAssetsFile(getActivity(), "course_btn_2.png");
            ll.setBackgroundDrawable(new BitmapDrawable(bgImg));
            bgWidth = UIUtils.getRelativeWidth(520);
            bgHeight = UIUtils.getRelativeWidth(180);
            button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Splitting on the newline lets the two lines be coloured separately; e.g. text
            // "AB\nCDE" (length 6) gives white on 0–2 and the accent colour on 3–6, and the
            // newline stays uncoloured. Text that is not exactly two lines is shown without spans.
            String[] line2 = ResourceUtil.getString("new_device_tip_2").split("\\n");
            SpannableString ss = new SpannableString(ResourceUtil.getString(
                    "new_device_tip_2"));
            if (line2.length == 2) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, line2[0].length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), ss.length()
                                - line2[1].length(), ss.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            button.setText(ss);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));

        }
        ll.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The banner size comes from the image branch above; the switch only adds alignment rules
        // and margins. Position 0 and any unknown value add no rule, so the banner sits at the
        // top-left, with margins only for 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
        switch (position) {
            case 0:
                params.topMargin = base;
                params.leftMargin = base;
                break;
            case 1:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = base;
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.topMargin = base;
                params.rightMargin = base;
                break;
            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = base;
                params.leftMargin = base;
                break;
            case 4:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.bottomMargin = base;
                break;
            case 5:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.rightMargin = base;
                params.bottomMargin = base;
                break;
            default:
                break;
        }
        parent.addView(ll, params);

        // Added after the banner so it is drawn over it and hosts the image-scroll fragment
        // full-screen.
        final FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setId(BASE_ID + 3);
        parent.addView(frameLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending auto-close so the activity stays open while the tutorial is
                // shown; focus is then dropped from the button so key input goes to the new
                // fragment.
                button.removeCallbacks(runnable);
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
                getFragmentManager().beginTransaction().add(frameLayout.getId(),
                        imageScrollFragment).commit();
                MyDataReported.getInstance().onActionEvent("弹窗点击", "", "");
            }
        });
        // Starts the auto-close countdown; e.g. showtime 5 fires after 5000 ms unless the button
        // is clicked first.
        button.postDelayed(runnable, showTime * 1000);
    }


    /**
     * Auto-close finishes the host only if the activity still exists and the tutorial is not
     * visible, so a run after the tutorial has appeared changes nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                if (imageScrollFragment != null && !imageScrollFragment.isVisible()) {
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Returns true when the key is consumed. While thirdAppCourseFragment is visible, the confirm
     * keys are swallowed. Otherwise keys go to imageScrollFragment if it is visible. false leaves
     * the key to the caller.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (thirdAppCourseFragment.isVisible()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    return true;
            }
        } else if (imageScrollFragment.isVisible()) {
            if (imageScrollFragment.handleKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
