/*
 * Shows one page of episodes in a three-column grid; each item is a fixed-size poster with a title
 * bar. setData supplies the page and its number, and refreshPlaying the playing mark. An item is
 * highlighted only when both its page and position match. Each item's key handling decides when
 * focus leaves the grid. Right from the last column or last item, and left from the first column,
 * are consumed and reported as page turns. Up and down leave only from the edge rows. Clicks
 * report the current page with the item position.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.ArrayList;

/**
 * One page of a short video's episodes as posters (three a row; education pages show their titles alone): the
 * episode playing is marked; right from the last column and left from the first turn the page (the listener turns
 * it); up and down leave for the views set; a click tells the listener the page and the item.
 */
public class SeriesImageRecycleView extends RecyclerView {

    /**
     * Columns per row; the key handling uses it to find the first and last columns and the top and
     * bottom rows.
     */
    public static final int COLUMNS = 3;

    /** An episode of the page. */
    public static class SeriesData {
        /**
         * picUrl feeds the poster and title the caption; jsonUrl, id and assetType are not read in
         * this class.
         */
        public final String picUrl;
        public final String title;
        public final String jsonUrl;
        public final String id;
        public final String assetType;

        public SeriesData(String picUrl, String title, String jsonUrl, String id, String assetType) {
            this.picUrl = picUrl;
            this.title = title;
            this.jsonUrl = jsonUrl;
            this.id = id;
            this.assetType = assetType;
        }
    }

    public interface OnItemChangeListener {
        void onFocusChange(int position, boolean hasFocus);

        void onTurnRightPage(int position, int focusPosition);

        void onTurnLeftPage(int position, int focusPosition);

        void onItemClick(int position, int itemPos);

        /** The focus left the items (false) or came back (true) while a page turns. */
        void turnPageOver(boolean hasFocus);
    }

    private ArrayList<SeriesData> data = new ArrayList<>();
    /**
     * Page number given with the current data; reported with clicks and page turns.
     */
    private int currentPage;
    private int playingPage = 0;
    /**
     * -1 means no item is marked until refreshPlaying is called.
     */
    private int playingPosition = -1;
    private boolean education;
    private View upFocusView;
    private View downFocusView;
    private OnItemChangeListener listener;

    public SeriesImageRecycleView(Context context) {
        this(context, null);
    }

    public SeriesImageRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeriesImageRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new ImageAdapter());
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void setEducation(boolean education) {
        this.education = education;
    }

    public void setUpFocusView(View upFocusView) {
        this.upFocusView = upFocusView;
    }

    public void setDownFocusView(View downFocusView) {
        this.downFocusView = downFocusView;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the episodes of this page. */
    public void setData(int page, ArrayList<SeriesData> data) {
        // Focus is read before the data changes because rebinding may drop it; a page change while
        // focused is reported as turnPageOver(false).
        boolean hadFocus = hasFocus();
        currentPage = page;
        this.data = data;
        getAdapter().notifyDataSetChanged();
        if (hadFocus && listener != null) {
            listener.turnPageOver(false);
        }
    }

    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    /** Marks the episode playing (its page, its place on the page). */
    public void refreshPlaying(int page, int adapterPosition) {
        // Both values are stored and everything rebinds, so the old mark clears. Page 2, position
        // 4 highlights the fifth item only while page 2 is shown.
        playingPage = page;
        playingPosition = adapterPosition;
        getAdapter().notifyDataSetChanged();
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            FrameLayout item = new FrameLayout(parent.getContext());
            // Fixed 220 by 124 dp: at density 2, 440 by 248 px.
            item.setLayoutParams(new RecyclerView.LayoutParams((int) (220 * density), (int) (124 * density)));
            item.setFocusable(true);
            item.addView(new SimpleDraweeView(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Color.WHITE);
            title.setSingleLine();
            title.setGravity(Gravity.CENTER);
            title.setBackgroundColor(Color.parseColor("#99000000"));
            item.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FrameLayout item = (FrameLayout) holder.itemView;
            SeriesData series = data.get(position);
            // Relies on the child order from onCreateViewHolder: poster at 0, title at 1.
            SimpleDraweeView poster = (SimpleDraweeView) item.getChildAt(0);
            TextView title = (TextView) item.getChildAt(1);
            title.setText(series.title);
            // Education pages clear the poster so a recycled item keeps no earlier image, leaving
            // the title alone.
            if (education) {
                poster.setImageURI((String) null);
                title.setGravity(Gravity.CENTER);
            } else {
                FrescoImageFetcherModule.getInstance().attachImage(series.picUrl, poster);
            }
            // Both must match, since positions repeat on every page.
            boolean playing = currentPage == playingPage && position == playingPosition;
            title.setTextColor(playing ? Color.parseColor("#ffca28") : Color.WHITE);
            item.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        listener.onFocusChange(holder.getAdapterPosition(), hasFocus);
                    }
                }
            });
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read from the holder at click time, not the bound one.
                        listener.onItemClick(currentPage, holder.getAdapterPosition());
                    }
                }
            });
            item.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    int pos = holder.getAdapterPosition();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // With 8 items, right turns the page from positions 2, 5 and 7;
                            // elsewhere the key is not consumed and the default search moves focus
                            // along the row.
                            if (pos % COLUMNS == COLUMNS - 1 || pos == getItemCount() - 1) {
                                if (listener != null) {
                                    listener.onTurnRightPage(currentPage, pos);
                                }
                                return true;
                            }
                            return false;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left turns the page from 0, 3 and 6; the key is consumed even with
                            // no listener set.
                            if (pos % COLUMNS == 0) {
                                if (listener != null) {
                                    listener.onTurnLeftPage(currentPage, pos);
                                }
                                return true;
                            }
                            return false;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up leaves only from the first row; if the target refuses focus, the
                            // key passes to the default search.
                            return pos < COLUMNS && upFocusView != null && upFocusView.requestFocus();
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down leaves when no item sits a row below: with 8 items, from 5, 6
                            // and 7.
                            return pos + COLUMNS >= getItemCount() && downFocusView != null && downFocusView.requestFocus();
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }
}
