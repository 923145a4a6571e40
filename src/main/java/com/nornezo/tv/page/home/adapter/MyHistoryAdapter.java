/*
 * Renders the history strip inside the "my" page: a "全部历史" tile of type `TYPE_FIRST` followed by
 * history cards showing poster, title and watch progress. Both kinds register child clicks that
 * the owning `MyContentAdapter` handles. On a card at either end of the strip, a first left or
 * right press wobbles it, and a second press within 1500 ms asks the fragment's listener to show
 * the previous or next tab.
 */
package com.nornezo.tv.page.home.adapter;

import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.ShakeAnimator;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.home.fragment.MyFragment;
import com.nornezo.tv.page.widget.CardView2;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.List;

public class MyHistoryAdapter extends BaseMultiItemQuickAdapter<DBHistory, BaseViewHolder> {

    //历史正常条目
    static final int TYPE_ITEM = 0;
    //历史第一个条目
    static final int TYPE_FIRST = 1;

    /**
     * Stays null until `setMyFragment` is called; the key handler then skips the tab switch but
     * still returns true.
     */
    private MyFragment mMyFragment;

    public MyHistoryAdapter(@Nullable List<DBHistory> data) {
        super(data);
        addItemType(TYPE_FIRST, R.layout.my_history_first_item);
        addItemType(TYPE_ITEM, R.layout.my_history_item);
    }

    public void setMyFragment(MyFragment fragment) {
        mMyFragment = fragment;
    }

    /**
     * Time of the last edge wobble, shared by every card of this adapter; -1 means no pending
     * second press.
     */
    private long lastTime = -1;

    @Override
    protected void convert(BaseViewHolder helper, DBHistory data) {
        // Both ids are registered for every row, so whichever one the inflated layout contains
        // reports clicks.
        helper.addOnClickListener(R.id.history_firtst_item);
        helper.addOnClickListener(R.id.history_item);

        switch (helper.getItemViewType()) {
            case TYPE_ITEM:
                CardView2 cardView = (CardView2) helper.getView(R.id.history_item);
                cardView.setPoster(data.programPicV);
                cardView.setTitle(data.programName);
                // The minimum shown value is 1%. For example, 1800 played of 3600 gives 50, while
                // 10 of 3600 truncates to 0 and is raised to 1; missing times also leave 1.
                int progress = 1;
                if (data.lastPlayTime > 0 && data.duration > 0) {
                    progress = (int) (100 * data.lastPlayTime / data.duration);
                    if (progress < 1) progress = 1;
                }
                // A `showType` of 1 shows a plain percentage, and 3 adds the current episode and
                // total episodes; other values keep whatever text the recycled card already held.
                if (data.showType == 1) {
                    cardView.setDesc("观看至" + progress + "%");
                    cardView.setTips("观看至" + progress + "%");
                } else if (data.showType == 3) {
                    cardView.setDesc("观看至第" + data.curSeries + "集  " + progress + "%");
                    cardView.setTips("更新至" + data.totalSeries + "集");
                }

                helper.addOnClickListener(R.id.history_item);
                helper.itemView.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Only the card at adapter position 0 does this; since
                                // `TYPE_FIRST` usually occupies position 0, this branch applies
                                // when a card is first.
                                if (helper.getAdapterPosition() == 0) {
                                    if(System.currentTimeMillis() -lastTime < 1500){
                                        if (mMyFragment != null && mMyFragment.getFragmentListener() != null) {
                                            mMyFragment.getFragmentListener().onFragmentEvent("showPrevTab","");
                                        }
                                    }else{
                                        ShakeAnimator.createWobble(helper.itemView).start();
                                        lastTime = System.currentTimeMillis();
                                    }
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // The last card consumes the right press; a press after 1500 ms or
                                // more counts as a new first press and wobbles again.
                                if (helper.getAdapterPosition() == mData.size() - 1) {
                                    if(System.currentTimeMillis() -lastTime < 1500){
                                        if (mMyFragment != null && mMyFragment.getFragmentListener() != null) {
                                            mMyFragment.getFragmentListener().onFragmentEvent("showNextTab","");
                                        }
                                    }else{
                                        ShakeAnimator.createWobble(helper.itemView).start();
                                        lastTime = System.currentTimeMillis();
                                    }
                                    return true;
                                }
                                break;
                        }
                        // Any other key-down, or left or right away from the ends, resets the
                        // timer, so the two presses must come one right after the other.
                        lastTime = -1;
                    }
                    return false;
                });
                break;
            // The first tile only gets the 1.1 focus scale; it has no edge-key handling.
            case TYPE_FIRST:
                helper.addOnClickListener(R.id.history_firtst_item);
                helper.getView(R.id.history_firtst_item).setOnFocusChangeListener((v, isFocus) -> {
                    AnimationUtils2.animateScale(v, isFocus, 1.1f, true);
                });
                break;
        }
    }
}
