/*
 * Keeps one league index, currentPosition, that the adapter's binding, its focus listener,
 * requestFocus and setLeaveTag all share. A row gaining focus becomes currentPosition, the
 * previous row is recoloured if it is on screen, and the listener is told. Binding repaints every
 * row from that index. requestFocus and setLeaveTag find the row through the layout manager, so
 * they act only while it is laid out.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The betting home's column of leagues: the focused league is the one shown (the listener loads its matches); it
 * stays marked when the focus goes to the matches (setLeaveTag), and coming back focuses it again. Up from the
 * first leaves for the up view, right for the right view.
 */
public class GuessingHomeRecyclerView extends RecyclerView {

    /**
     * Gets the adapter position of the league row that just gained focus; loss of focus is never
     * reported.
     */
    public interface OnItemFocusChangeListener {
        void onFocusChange(int position);
    }

    private final LinearLayoutManager layoutManager;
    private List<String> data = new ArrayList<>();
    /**
     * Starts at the first row and changes only when a row gains focus.
     */
    private int currentPosition = 0;
    private View upFocusView;
    private View rightFocusView;
    private OnItemFocusChangeListener listener;

    public GuessingHomeRecyclerView(Context context) {
        this(context, null);
    }

    public GuessingHomeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuessingHomeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new LeagueAdapter());
        // Descendants are offered focus before the list itself, so focus lands on a league row
        // rather than on the container.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }

    public void setUpFocusView(View upFocusView) {
        this.upFocusView = upFocusView;
    }

    public void setRightFocusView(View rightFocusView) {
        this.rightFocusView = rightFocusView;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself; later changes to it show only after another setData or an
     * adapter notify.
     */
    public void setData(List<String> data) {
        this.data = data;
        getAdapter().notifyDataSetChanged();
    }

    /** The focus left for the matches: the league shown stays marked. */
    public void setLeaveTag() {
        // Null when the row is scrolled off screen; nothing is marked then, and the next bind
        // marks it from currentPosition instead.
        View view = layoutManager.findViewByPosition(currentPosition);
        if (view != null) {
            view.setSelected(true);
        }
    }

    /**
     * Coming back into the column goes to the league last shown: with currentPosition 4 on screen,
     * row 4 takes the focus. With that row not laid out (empty list or scrolled away), the default
     * search runs.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        View view = layoutManager.findViewByPosition(currentPosition);
        if (view != null) {
            return view.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // 12 dp in pixels: at density 1.5 this is 18 px on every side.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setFocusable(true);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final TextView view = (TextView) holder.itemView;
            view.setText(data.get(position));
            // Set on every bind from currentPosition, so a recycled row never keeps another
            // league's marking.
            view.setSelected(position == currentPosition);
            view.setTextColor(position == currentPosition ? Color.parseColor("#ffca28") : Color.WHITE);
            view.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The background shows focus only; selection and text colour mark the league
                    // shown and outlive the focus.
                    v.setBackgroundColor(hasFocus ? Color.parseColor("#33ffffff") : 0);
                    if (hasFocus) {
                        int pos = holder.getAdapterPosition();
                        View old = layoutManager.findViewByPosition(currentPosition);
                        // The old row is cleared only if it is a different row still on screen, so
                        // refocusing the same row keeps its marking.
                        if (old != null && old != v) {
                            old.setSelected(false);
                            ((TextView) old).setTextColor(Color.WHITE);
                        }
                        currentPosition = pos;
                        view.setTextColor(Color.parseColor("#ffca28"));
                        if (listener != null) {
                            listener.onFocusChange(pos);
                        }
                    }
                }
            });
            view.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down acts, so one press moves focus once.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    // On rows other than the first, up is left to the default search, which moves
                    // to the row above.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && holder.getAdapterPosition() == 0 && upFocusView != null) {
                        return upFocusView.requestFocus();
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && rightFocusView != null) {
                        // Returning the requestFocus result lets the default handling run if the
                        // right view refuses focus.
                        return rightFocusView.requestFocus();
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
