/*
 * Header panel for a long-video page that inflates a layout with one large left poster, two right
 * slots and six middle slots, and fills them from a banner model. Only the constructor that
 * receives the banner binds data and listeners, because the other constructors leave banner null
 * when initViews runs. Each poster is filled with an image from the Fresco fetcher module, a title
 * and an optional mark. A click maps the slot to an index and side, starts the item's target
 * through IntentMap and records a statistics event. Focus changes scale the focused poster. At the
 * row's left and right ends, the first D-pad press is consumed to show a shake animation and a
 * toast, and a second press within two seconds passes through.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.LongVideoDataModel;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

public class LongVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Stays null for the AttributeSet constructors, in which case the panel shows the inflated
     * layout with no data and no listeners.
     */
    private LongVideoDataModel.DataBean.BannerBean banner;

    private FrameLayout poster01Middle, poster06Middle, poster02Right, poster;
    /**
     * Slot index to poster container: middle slots are keyed 0 to 5 and right slots 0 to 1,
     * matching the index passed to openBannerItem.
     */
    private SparseArray<ViewGroup> middleSlots, rightSlots;
    private Context context;

    private int pageId;
    private String pageName;
    /**
     * Time of the last edge shake in milliseconds; it is reset to 0 after any key-down that is not
     * consumed.
     */
    private long lastShakeTime= 0L;

    public LongVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The fields must be set before initViews, since initViews binds data only when banner is not
     * null.
     */
    public LongVideoHeaderView(Context context, LongVideoDataModel.DataBean.BannerBean banner, int pageId, String pageName) {
        super(context);
        this.context = context;
        this.pageId = pageId;
        this.pageName = pageName;
        this.banner = banner;
        initViews();
    }

    public LongVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        WLog.d("LongVideoHeaderView", "init: ");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates directly into this FrameLayout, so the returned view is this view itself.
        View view = inflater.inflate(R.layout.long_video_header, this);
        middleSlots = new SparseArray<>();
        rightSlots = new SparseArray<>();

        LinearLayout cont = view.findViewById(R.id.long_video_header_gridView);
        // The grid container gets a focus listener so that focus landing on the container is moved
        // to the left poster.
        cont.setOnFocusChangeListener(this);


        poster = view.findViewById(R.id.poster);
        poster.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout poster01Right = view.findViewById(R.id.poster01_right);
        poster01Right.setNextFocusUpId(R.id.label_area_tabbar);
        poster02Right = view.findViewById(R.id.poster02_right);
        poster02Right.setNextFocusUpId(R.id.label_area_tabbar);
        poster01Middle = view.findViewById(R.id.poster01_middle);
        FrameLayout poster02Middle = view.findViewById(R.id.poster02_middle);
        FrameLayout poster03Middle = view.findViewById(R.id.poster03_middle);
        FrameLayout poster04Middle = view.findViewById(R.id.poster04_middle);
        FrameLayout poster05Middle = view.findViewById(R.id.poster05_middle);
        poster06Middle = view.findViewById(R.id.poster06_middle);

        rightSlots.put(0, poster01Right);
        rightSlots.put(1, poster02Right);

        middleSlots.put(0, poster01Middle);
        middleSlots.put(1, poster02Middle);
        middleSlots.put(2, poster03Middle);
        middleSlots.put(3, poster04Middle);
        middleSlots.put(4, poster05Middle);
        middleSlots.put(5, poster06Middle);

        if (banner != null) {
            bindFocusListeners();
            bindPosterData();
        }

    }

    /**
     * The left poster always gets listeners; the middle and right slots get them only up to the
     * size of their lists.
     */
    private void bindFocusListeners() {
        poster.setOnFocusChangeListener(this);
        poster.setOnClickListener(this);

        // Smaller of the list size and slot count: with 4 middle items only slots 0 to 3 become
        // clickable and focus-animated, so slots 4 and 5 never reach openBannerItem.
        int middleCount = banner.getMiddle().getList().size() >= middleSlots.size() ? middleSlots.size() : banner.getMiddle().getList().size();
        for (int i = 0; i < middleCount; i++) {
            if (middleSlots.get(i) != null) {
                middleSlots.get(i).setOnFocusChangeListener(this);
                middleSlots.get(i).setOnClickListener(this);
            }
        }
        int rightCount = banner.getRight().getList().size() >= rightSlots.size() ? rightSlots.size() : banner.getRight().getList().size();
        for (int i = 0; i < rightCount; i++) {
            if (rightSlots.get(i) != null) {
                rightSlots.get(i).setOnFocusChangeListener(this);
                rightSlots.get(i).setOnClickListener(this);
            }
        }

    }

    /**
     * Image request sizes differ by slot type: 573 by 234 dp for the left poster, 275 by 234 for
     * the right slots and 175.5 by 234 for the middle slots.
     */
    private void bindPosterData() {
        int urlWidth = getResources().getDimensionPixelOffset(R.dimen.d_573dp);
        int urlHeight = getResources().getDimensionPixelOffset(R.dimen.d_234dp);

        List<LongVideoDataModel.DataBean.BannerBean.LeftBean.ListBean> consumer = banner.getLeft().getList();
        // Only the first left item is shown; the mark view is made visible only when the item has
        // a non-empty mark.
        if (consumer.size() > 0 && consumer.get(0) != null) {
            FrescoImageFetcherModule.getInstance().attachImage(
                    consumer.get(0).getPicUrl(),
                    (SimpleDraweeView) poster.findViewById(R.id.assets_postr), 4,
                    urlWidth,
                    urlHeight
            );
            TextView title = (TextView) poster.findViewById(R.id.assets_Name);
            title.setText(consumer.get(0).getTitle());
            if (!TextUtils.isEmpty(consumer.get(0).getCmark())) {
                ((TextView) poster.findViewById(R.id.head_mark)).setText(consumer.get(0).getCmark());
                poster.findViewById(R.id.head_mark).setVisibility(View.VISIBLE);
            }
        }
        urlWidth = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        urlHeight = getResources().getDimensionPixelOffset(R.dimen.d_234dp);

        // Each right slot is filled only when its list has an item at that index and that item is
        // not null; any other slot keeps its inflated content.
        for (int i = 0; i < rightSlots.size(); i++) {
            LongVideoDataModel.DataBean.BannerBean.LeftBean.ListBean bean;
            if (rightSlots.get(i) != null && banner.getRight().getList().size() > i && banner.getRight().getList().get(i) != null) {
                bean = banner.getRight().getList().get(i);
                FrescoImageFetcherModule.getInstance().attachImage(
                        bean.getPicUrl(),
                        (SimpleDraweeView) rightSlots.get(i).findViewById(R.id.assets_postr), 4, urlWidth, urlHeight
                );
                TextView title = rightSlots.get(i).findViewById(R.id.assets_Name);
                title.setText(bean.getTitle());
                if (!TextUtils.isEmpty(bean.getCmark())) {
                    ((TextView) rightSlots.get(i).findViewById(R.id.head_mark)).setText(bean.getCmark());
                    rightSlots.get(i).findViewById(R.id.head_mark).setVisibility(View.VISIBLE);
                }
            }
        }

        int index = 0;
        urlWidth = getResources().getDimensionPixelOffset(R.dimen.d_175_5dp);
        urlHeight = getResources().getDimensionPixelOffset(R.dimen.d_234dp);

        // Middle items fill slots in list order, and any item past the sixth is ignored.
        for (LongVideoDataModel.DataBean.BannerBean.LeftBean.ListBean bean : banner.getMiddle().getList()) {
            if (index < middleSlots.size()) {
                FrescoImageFetcherModule.getInstance().attachImage(
                        bean.getPicUrl(),
                        (SimpleDraweeView) middleSlots.get(index).findViewById(R.id.assets_postr), 4,
                        urlWidth,
                        urlHeight
                );

                TextView title = middleSlots.get(index).findViewById(R.id.assets_Name);
                title.setText(bean.getTitle());
                if (!TextUtils.isEmpty(bean.getCmark())) {
                    TextView mark = middleSlots.get(index).findViewById(R.id.head_mark);
                    mark.setVisibility(View.VISIBLE);
                    mark.setText(bean.getCmark());
                }
                index++;
            }
        }
    }

    /**
     * Maps each poster id to a list index and a side: 0 for left, 1 for right, 2 for middle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poster01_middle:
                openBannerItem(0, 2);
                break;
            case R.id.poster02_middle:
                openBannerItem(1, 2);
                break;
            case R.id.poster03_middle:
                openBannerItem(2, 2);
                break;
            case R.id.poster04_middle:
                openBannerItem(3, 2);
                break;
            case R.id.poster05_middle:
                openBannerItem(4, 2);
                break;
            case R.id.poster06_middle:
                openBannerItem(5, 2);
                break;
            case R.id.poster01_right:
                openBannerItem(0, 1);
                break;
            case R.id.poster02_right:
                openBannerItem(1, 1);
                break;
            case R.id.poster:
                openBannerItem(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The right and middle cases do not check the list size, so they depend on bindFocusListeners
     * setting click listeners only on slots whose index is inside the list.
     */
    private void openBannerItem(int index, int direction) {
        switch (direction) {
            case 0:
                //left
                if (banner.getLeft().getList().size() <= index || banner.getLeft().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(
                        context, null,
                        banner.getLeft().getList().get(index).getLayout(),
                        banner.getLeft().getList().get(index).getJsonUrl(),
                        null
                );
                // The entry tag and the statistics key share a numbering: left is 1, right items
                // are 2 and 3, and middle items are 4 to 9.
                AppUtil.playEnter = pageName + "_1_1";
                WasuStatistics.getInstance().homeItemClick(pageId, pageName, "banner_1_1", "", banner.getLeft().getList().get(index).getTitle());
                break;
            case 1:
                //right
                if (banner.getRight().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(
                        context, null,
                        banner.getRight().getList().get(index).getLayout(),
                        banner.getRight().getList().get(index).getJsonUrl(),
                        null
                );
                // Example: the second right slot (index 1) gives pageName + "_1_3" and
                // "banner_1_3".
                AppUtil.playEnter = pageName + "_1_" + (2 + index);
                WasuStatistics.getInstance().homeItemClick(pageId, pageName, "banner_1_" + (2 + index), "", banner.getRight().getList().get(index).getTitle());
                break;
            case 2:
                //middle
                if (banner.getMiddle().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(
                        context, null,
                        banner.getMiddle().getList().get(index).getLayout(),
                        banner.getMiddle().getList().get(index).getJsonUrl(),
                        null);
                // Example: poster03_middle (index 2) gives pageName + "_1_6" and "banner_1_6".
                AppUtil.playEnter = pageName + "_1_" + (4 + index);
                WasuStatistics.getInstance().homeItemClick(pageId, pageName,
                        "banner_1_" + (4 + index), "", banner.getMiddle().getList().get(index).getTitle());
                break;
            default:
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.poster:
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
            // When the grid container receives focus it passes it on to the left poster, so
            // entering the row always starts there.
            case R.id.long_video_header_gridView:
                if (hasFocus) {
                    poster.requestFocus();
                }
                break;
            default:
                // Marks the title as selected while its slot has focus, then scales the slot to
                // 1.05.
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }

    }


    /**
     * Handles only key-down events; key-up and everything else go straight to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long current;
        String str;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The left poster and the first middle slot are the row's left edge, so LEFT
                    // is handled only when one of them has focus.
                    if (poster.isFocused()) {
                        current = System.currentTimeMillis();
                        // A press more than 2000 ms after the last shake is consumed to shake the
                        // poster and show the toast.
                        if (current - lastShakeTime > 2000) {
                            str = context.getResources()
                                    .getString(R.string.shake_msg_to_lastpage);

                            PrintUtil.shakeToastShort(str);
                            poster.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = current;
                            return true;
                        } else {
                            // A press within 2000 ms is not consumed; execution falls through to
                            // the reset below and the event is dispatched normally.
                            PrintUtil.resetFlag();
                        }
                    } else if (poster01Middle.isFocused()) {
                        current = System.currentTimeMillis();
                        if (current - lastShakeTime > 2000) {
                            str = context.getResources()
                                    .getString(R.string.shake_msg_to_lastpage);

                            PrintUtil.shakeToastShort(str);
                            poster01Middle.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = current;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // The sixth middle slot and the second right slot are the row's right edge, so
                    // RIGHT is handled only when one of them has focus.
                    if (poster06Middle.isFocused()) {
                        current = System.currentTimeMillis();
                        if (current - lastShakeTime > 2000) {
                            poster06Middle.startAnimation(AnimTools.shakeLeft2Right());
                            str = context.getResources()
                                    .getString(R.string.shake_msg_to_nextpage);
                            PrintUtil.shakeToastShort(str);
                            lastShakeTime = current;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }

                    } else if (poster02Right.isFocused()) {
                        current = System.currentTimeMillis();
                        if (current - lastShakeTime > 2000) {
                            poster02Right.startAnimation(AnimTools.shakeLeft2Right());
                            str = context.getResources()
                                    .getString(R.string.shake_msg_to_nextpage);

                            PrintUtil.shakeToastShort(str);

                            lastShakeTime = current;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }

                    }

                    break;
                default:
                    break;
            }

            // Reached by every key-down that was not consumed. Example: a shake at 10000 ms
            // followed by a press at 11000 ms (difference 1000) is passed on and resets this to 0,
            // so the next edge press shakes again.
            lastShakeTime = 0;

        }

        return super.dispatchKeyEvent(event);
    }
}
