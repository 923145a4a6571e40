/*
 * Builds one bet block in code: a title chosen by type, a row of equal-width focusable options
 * filled by setData, and a line of bettor and coin totals filled by setBetNumInfo. The type is
 * kept zero-based as column to index the title and the odds list, and is turned back into the
 * one-based type for the listener. Each option highlights itself on focus and reports its row and
 * type on click.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;

import java.util.List;

/**
 * One kind of bet of a match (type 1 win/draw/lose, 2 handicap win/draw/lose, 3 over/under): its options with
 * their odds in a row, and how many have bet and how many coins. A click on an option tells the listener its row
 * (the option) and column (the kind: its type, 1 to 3, as GuessModel counts it).
 */
public class GuessItemView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int row, int column);
    }

    private static final String[] TITLES = {"胜平负", "让球胜平负", "大小球"};

    private final int column;
    private final LinearLayout optionsLayout;
    private final TextView infoView;
    private OnItemClickListener listener;

    public GuessItemView(Context context, int type) {
        super(context);
        // type must be 1 to 3, because TITLES is indexed with column and any other value throws.
        column = type - 1;
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(TITLES[column]);
        addView(titleView);
        optionsLayout = new LinearLayout(context);
        addView(optionsLayout);
        infoView = new TextView(context);
        infoView.setTextColor(Color.LTGRAY);
        addView(infoView);
    }

    /** The options of this kind (three, two for over/under) with their odds (the model's list of the kind). */
    public void setData(GuessModel model) {
        // Clearing first lets setData be called again to replace the options.
        optionsLayout.removeAllViews();
        List<String> odds = column == 0 ? model.getSPF() : column == 1 ? model.getRQSF() : model.getDXQ();
        // Stops at the end of the odds list or at the first row without a name, so a kind with
        // fewer names than odds shows only the named ones.
        for (int row = 0; odds != null && row < odds.size() && model.getName(column + 1, row) != null; row++) {
            // Copied to a final local because the click listener must capture a value that does
            // not change as the loop goes on.
            final int r = row;
            TextView option = new TextView(getContext());
            option.setText(model.getName(column + 1, row) + "  " + model.getOdds(column + 1, row));
            option.setTextColor(Color.WHITE);
            option.setGravity(Gravity.CENTER);
            option.setFocusable(true);
            option.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gold while focused and translucent white otherwise, matching the starting
                    // background set below.
                    v.setBackgroundColor(hasFocus ? Color.parseColor("#ffca28") : Color.parseColor("#33ffffff"));
                }
            });
            option.setBackgroundColor(Color.parseColor("#33ffffff"));
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(r, column + 1);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);
            optionsLayout.addView(option, params);
        }
    }

    public void setBetNumInfo(GuessingPeopleAndCoins info) {
        // info must not be null; for example, 35 bettors and 1200 coins show "35人竞猜/1200金币".
        infoView.setText(info.getOrderNum() + "人竞猜/" + info.getGoldNum() + "金币");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The focus goes to the first option. */
    public void requestChildFocus() {
        if (optionsLayout.getChildCount() > 0) {
            optionsLayout.getChildAt(0).requestFocus();
        } else {
            // With no options yet, the view asks for focus itself, moving down with an empty
            // previous rectangle.
            requestFocus(View.FOCUS_DOWN, new Rect());
        }
    }
}
