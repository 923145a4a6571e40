/*
 * Builds its children in code as a vertical stack of four texts: title, info line, summary and a
 * focusable full-screen button. setWatchTVData fills the first three from a catch-up page's data
 * and keeps the title for getTitle. Focus requested on the view as a whole is sent to the button.
 * The button's clicks and focus changes go to every registered listener.
 */
package com.nornezo.tv.page.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The catch-up page's short description (written for the build: the original was missing): the
 * column's name, its actors and episode count, the summary, and a full-screen button
 * ({@code R.id.detail_fullscreen}). Clicks and focus changes of the button go to the
 * {@link OnItemListener}s with the view's id as the position.
 */
public class DetaiShortlDescriptionView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    public interface OnItemListener {
        void onClick(int position, View view);

        void onFocusChange(int position, View view, boolean focus);
    }

    /**
     * Listeners are called in the order they were added.
     */
    private final List<OnItemListener> mListeners = new ArrayList<>();
    private TextView mTitleView;
    private TextView mInfoView;
    private TextView mSummaryView;
    private TextView mFullScreenView;
    /**
     * Last column name shown, returned by getTitle.
     */
    private String mTitle = "";

    public DetaiShortlDescriptionView(Context context) {
        super(context);
        init(context);
    }

    public DetaiShortlDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Children stack in the order addText is called, so this order is the on-screen order.
        setOrientation(VERTICAL);
        // Sizes are in sp, the unit setTextSize(float) uses.
        mTitleView = addText(context, 28);
        mInfoView = addText(context, 18);
        mSummaryView = addText(context, 18);
        // The summary is capped at three lines and cut with an ellipsis at its end.
        mSummaryView.setMaxLines(3);
        mSummaryView.setEllipsize(TextUtils.TruncateAt.END);

        mFullScreenView = addText(context, 20);
        // The id is what listeners receive as position, which lets them tell this button apart.
        mFullScreenView.setId(R.id.detail_fullscreen);
        mFullScreenView.setText("全屏");
        // The button is the only focusable child; the requestFocus override below routes focus to
        // it.
        mFullScreenView.setFocusable(true);
        mFullScreenView.setOnClickListener(this);
        mFullScreenView.setOnFocusChangeListener(this);
    }

    private TextView addText(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(sp);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void addOnItemListener(OnItemListener listener) {
        // Null listeners and ones already registered are ignored, so registering twice still
        // delivers each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Shows the column of a catch-up page; a null page leaves the view as it is. */
    public void setWatchTVData(TvBackDetailModel.Data data) {
        if (data == null) {
            return;
        }
        // A null name is stored as empty, so getTitle never returns null.
        mTitle = data.getCatName() == null ? "" : data.getCatName();
        mTitleView.setText(mTitle);
        StringBuilder info = new StringBuilder();
        // Actors and episode count are joined by two spaces, and an absent part is dropped: actors
        // with 12 episodes give the actors, two spaces, 12 and the episode suffix. No actors and 0
        // episodes give an empty line.
        if (!TextUtils.isEmpty(data.getActors())) {
            info.append(data.getActors());
        }
        if (data.getEpisodes() > 0) {
            if (info.length() > 0) {
                info.append("  ");
            }
            info.append(data.getEpisodes()).append("期");
        }
        mInfoView.setText(info);
        mSummaryView.setText(data.getSummary() == null ? "" : data.getSummary());
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Whatever direction focus comes from, it lands on the button, and the result is the
        // button's.
        return mFullScreenView.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onClick(View view) {
        // A copy is iterated so a listener may register another during the callback without a
        // ConcurrentModificationException; a listener added this way is first called on the next
        // event.
        for (OnItemListener listener : new ArrayList<>(mListeners)) {
            listener.onClick(view.getId(), view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        for (OnItemListener listener : new ArrayList<>(mListeners)) {
            listener.onFocusChange(view.getId(), view, hasFocus);
        }
    }
}
