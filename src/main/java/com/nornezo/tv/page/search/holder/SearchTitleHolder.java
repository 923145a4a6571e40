/*
 * Shows a section title in the search list by writing a BlockTitleModel's title into the item
 * view, which must itself be a TextView.
 */
package com.nornezo.tv.page.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornezo.tv.page.home.model.BlockTitleModel;

public class SearchTitleHolder extends BaseSearchViewHolder {
    private TextView textView;
    public SearchTitleHolder(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the inflated item view is not a TextView.
        textView = (TextView)itemView;
    }

    @Override
    public void bindData( Object obj,int position) {
        // A null or non-title model leaves the text from the previous bind in place.
        if (obj instanceof BlockTitleModel){
            BlockTitleModel model = (BlockTitleModel)obj;
            textView.setText(model.getTitle());
        }
    }

    /**
     * Title rows are not highlighted, so the keyword is ignored.
     */
    @Override
    public void setKeyWord(String keyWord) {

    }


}
