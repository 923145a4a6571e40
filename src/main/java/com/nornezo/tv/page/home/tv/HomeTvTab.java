/*
 * Builds two TvTab lists of equal width in a row. Each is a FocusKeepRecyclerView specialised only
 * by how it reads an item's name and playing flag. Callers feed data through setLeftDatas and
 * setMiddleTab, and set each tab's behaviour with its setters: select, down and click listeners,
 * plus a view that RIGHT is sent to. Each tab keeps its own copy of the list, paints playing items
 * yellow and others white, and records the first playing item in mOldIndex. The tabs share no
 * state, and any link between them goes through the listeners that callers set.
 */
package com.nornezo.tv.page.home.tv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.player.model.ChannelMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The live TV block's two tab lists, side by side: the classifications (left) and the channels of
 * the selected classification (middle). The item that is playing is marked in each list.
 */
public class HomeTvTab extends LinearLayout {

    private final TvTab<HomeTVChannelModel> mLeftTab;
    private final TvTab<ChannelMode> mMiddleTab;

    public HomeTvTab(Context context) {
        this(context, null);
    }

    public HomeTvTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The left tab reads the name and playing flag from HomeTVChannelModel. The middle tab
        // below reads them from ChannelMode.
        mLeftTab = new TvTab<HomeTVChannelModel>(context) {
            @Override
            String nameOf(HomeTVChannelModel item) {
                return item.getName();
            }

            @Override
            boolean isPlaying(HomeTVChannelModel item) {
                return item.isPlaying();
            }
        };
        mMiddleTab = new TvTab<ChannelMode>(context) {
            @Override
            String nameOf(ChannelMode item) {
                return item.getChannelName();
            }

            @Override
            boolean isPlaying(ChannelMode item) {
                return item.isPlaying();
            }
        };
        // Both tabs get the same fixed width and fill the height. In this HORIZONTAL layout the
        // order of addView puts the left tab first.
        int width = getResources().getDimensionPixelOffset(R.dimen.d_240dp);
        addView(mLeftTab, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mMiddleTab, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TvTab<HomeTVChannelModel> getLeftTab() {
        return mLeftTab;
    }

    public TvTab<ChannelMode> getMiddleTab() {
        return mMiddleTab;
    }

    /**
     * Replaces the whole left list; passing null empties it, because setDatas skips addAll for
     * null.
     */
    public void setLeftDatas(List<HomeTVChannelModel> datas) {
        mLeftTab.setDatas(datas);
    }

    /**
     * Replaces the middle tab's channel list in the same way setLeftDatas does for the left tab.
     */
    public void setMiddleTab(List<ChannelMode> datas) {
        mMiddleTab.setDatas(datas);
    }

    public interface TvTabSelectListener {
        void onSelect();
    }

    /**
     * Called only when DOWN is pressed while the last item has focus.
     */
    public interface TvTabDownListener {
        void onDown();
    }

    /**
     * Receives the item under ENTER or CENTER together with its index in the tab's list.
     */
    public interface TvTabClickListener<T> {
        void onClick(T item, int index);
    }

    /**
     * One tab list. Focus on an item selects it (the select listener hears of it), ENTER on an item
     * tells the click listener, DOWN tells the down listener, RIGHT from the list goes to the view
     * set by setNextRightFocusView when there is one. getOldIndex is the item marked playing.
     */
    public abstract static class TvTab<T> extends FocusKeepRecyclerView {
        /**
         * This is a copy of the caller's list, so later changes to that list are not seen until
         * setDatas runs again. The items themselves are shared, so their playing flags are read
         * live whenever a row is bound.
         */
        private final List<T> mDatas = new ArrayList<>();
        /**
         * Index of the first playing item. It is 0 when no item plays or the list is empty, and it
         * is recomputed by setDatas and notifyItemChanged.
         */
        private int mOldIndex;
        private TvTabSelectListener mSelectListener;
        private TvTabDownListener mDownListener;
        private TvTabClickListener<T> mClickListener;
        private View mNextRightFocusView;

        TvTab(Context context) {
            super(context);
            setLayoutManager(new LinearLayoutManager(context));
            setAdapter(new TabAdapter());
            // The select listener takes no arguments; the selected position can be read from
            // getCurrentSelected.
            setSelectedListener(view -> {
                if (mSelectListener != null) mSelectListener.onSelect();
            });
        }

        abstract String nameOf(T item);

        abstract boolean isPlaying(T item);

        void setDatas(List<T> datas) {
            mDatas.clear();
            if (datas != null) mDatas.addAll(datas);
            findOldIndex();
            // A full rebind repaints every row's colour from the new copy.
            getAdapter().notifyDataSetChanged();
        }

        public int getOldIndex() {
            return mOldIndex;
        }

        /** Rebinds the two items whose playing mark changed. */
        public void notifyItemChanged(int position, int otherPosition) {
            findOldIndex();
            getAdapter().notifyItemChanged(position);
            getAdapter().notifyItemChanged(otherPosition);
        }

        private void findOldIndex() {
            // With flags [false, true, true] this gives 1, the first match. Both [false, false]
            // and [] give 0, so a result of 0 does not prove that item 0 is playing.
            mOldIndex = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                if (isPlaying(mDatas.get(i))) {
                    mOldIndex = i;
                    break;
                }
            }
        }

        public void setTvTabSelectListener(TvTabSelectListener listener) {
            mSelectListener = listener;
        }

        public void setTvTabDownListener(TvTabDownListener listener) {
            mDownListener = listener;
        }

        public void setTvTabClickListener(TvTabClickListener<T> listener) {
            mClickListener = listener;
        }

        public void setNextRightFocusView(View view) {
            mNextRightFocusView = view;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN is handled here, and key-ups always go to the default dispatch. A
            // consumed key returns before the normal focus search runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        View focused = findFocus();
                        // Only the last item hands DOWN to the listener. Elsewhere, or when no
                        // listener is set, DOWN moves focus down the list as usual. For example,
                        // with 10 items the focused item must be at position 9.
                        if (mDownListener != null && focused != null
                                && getChildAdapterPosition(focused) == mDatas.size() - 1) {
                            mDownListener.onDown();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Every RIGHT press goes to this view, whichever item has focus, and the
                        // normal focus search is skipped.
                        if (mNextRightFocusView != null) {
                            mNextRightFocusView.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Uses the selected item rather than the focused one; the two match
                        // because focusing an item selects it. An index of -1 or one past the
                        // list's end falls through to the default handling.
                        int index = getCurrentSelected();
                        if (mClickListener != null && index >= 0 && index < mDatas.size()) {
                            mClickListener.onClick(mDatas.get(index), index);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchKeyEvent(event);
        }

        private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is a bare TextView made in code. setFocusable lets a row take focus,
                // which is what triggers requestChildFocus and selects it.
                TextView textView = new TextView(parent.getContext());
                textView.setFocusable(true);
                textView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                T item = mDatas.get(position);
                TextView textView = (TextView) holder.itemView;
                textView.setText(nameOf(item));
                // The colour is read from the item's flag at bind time. After flags change, the
                // rows must be rebound through setDatas or notifyItemChanged.
                textView.setTextColor(isPlaying(item) ? Color.YELLOW : Color.WHITE);
            }

            @Override
            public int getItemCount() {
                return mDatas.size();
            }
        }
    }
}
