/*
 * Builds the picker's row holders: view type 0 gives a title line, and any other type gives a
 * horizontal row of option buttons. The option row rebuilds its buttons on every bind. A click
 * passes the category and option to the callback, then binds the same category again so the
 * buttons show the pick that is now held.
 */
package com.zalriria.tradelink.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tradelink.bean.MultiOptionComponent;

/** The two rows of a category in a multi-option picker: its title (type 0) and its options (type 1). */
public class MultiOptionViewHolderFactory {

    public static MultiOptionViewHolder create(MultiOptionComponent component, ViewGroup parent, int viewType,
                                               MultiOptionViewHolder.SelectionCallback callback) {
        if (viewType == 0) {
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Color.WHITE);
            // setTextSize without a unit is read as scaled pixels.
            title.setTextSize(18);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TitleHolder(title);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionsHolder(row, callback);
    }

    private static class TitleHolder extends MultiOptionViewHolder {
        TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {
            ((TextView) itemView).setText(((MultiOptionComponent.Category) item).getTitle());
        }
    }

    private static class OptionsHolder extends MultiOptionViewHolder {
        private final MultiOptionViewHolder.SelectionCallback callback;

        OptionsHolder(View itemView, MultiOptionViewHolder.SelectionCallback callback) {
            super(itemView);
            this.callback = callback;
        }

        @Override
        public void bind(final Object item) {
            LinearLayout row = (LinearLayout) itemView;
            // Old buttons are removed first, because a recycled row may still hold another
            // category's buttons.
            row.removeAllViews();
            for (final MultiOptionComponent.Option option : ((MultiOptionComponent.Category) item).getOptions()) {
                final Button button = new Button(row.getContext());
                button.setText(option.getName());
                button.setSelected(option.isSelected());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the rebind: the component records the pick, and
                        // the rebind then reads isSelected again. Example: for an installment
                        // order with plans of 3, 6 and 12 periods and 3 shown, clicking 6 holds 6,
                        // and the rebuilt row marks only the 6 button.
                        callback.onSelected(item, option);
                        bind(item);
                    }
                });
                row.addView(button);
            }
        }
    }
}
