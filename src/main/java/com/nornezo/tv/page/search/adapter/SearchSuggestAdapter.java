/*
 * Lists search suggestions under one title row and marks each suggestion's matched part against
 * the current keyword. Clicking a suggestion posts a SearchBusEvent with its text. setKeyword must
 * be called before rows are bound. The title's arrow view is kept so that onCollapse can show or
 * hide it from outside.
 */
package com.nornezo.tv.page.search.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.model.BlockTitleModel;
import com.nornezo.tv.page.search.holder.BaseSearchViewHolder;
import com.nornezo.tv.page.search.model.SearchBusEvent;
import com.nornezo.tv.page.search.model.SearchSuggestModel;
import com.nornezo.tv.page.search.view.SuggestItemView;

import org.greenrobot.eventbus.EventBus;

public class SearchSuggestAdapter extends BaseSearchAdapter  {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_KEYWORD = 1;
    private static final int TYPE_ITEM = 2;

    private String mKeyword;
    /**
     * Arrow from the most recently created title view. It is null until a title row is created,
     * and onCollapse does nothing until then.
     */
    private ImageView mTitleArrow;

    public void setKeyword(String keyword){
        mKeyword = keyword;
    }

    @NonNull
    @Override
    public BaseSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_KEYWORD falls through to the suggestion holder, so it shares the TYPE_ITEM view.
        switch (viewType){
            case TYPE_TITLE:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest_title, parent,false);
                mTitleArrow = titleView.findViewById(R.id.titleArrow);
                titleView.setFocusable(false);
                return new TextViewHolder(titleView);
            case TYPE_KEYWORD:

            case TYPE_ITEM:
            default:
                return new SuggestItemHolder(new SuggestItemView(parent.getContext()));
        }
    }

    public void onCollapse(boolean collapse) {
        if (mTitleArrow == null)
            return;
        if (collapse) {
            mTitleArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift when
            // the arrow toggles.
            mTitleArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a title and every later row is a suggestion whatever its model, so
        // the list has to begin with the title entry.
        if (position == 0){
            return TYPE_TITLE;
        }else {
            return TYPE_ITEM;
        }
    }

    public class SuggestItemHolder extends BaseSearchViewHolder {

        private SuggestItemView suggestItemView;

        public SuggestItemHolder(@NonNull SuggestItemView itemView) {
            super(itemView);
            suggestItemView = itemView;
        }

        @Override
        public void bindData(Object object,int position) {
            if (object == null){
                return;
            }
            if (object instanceof SearchSuggestModel.SuggestItemModel){
                SearchSuggestModel.SuggestItemModel itemModel = (SearchSuggestModel.SuggestItemModel)object;
                // The view receives both the highlight part for mKeyword and the full word. The
                // click below sends the view's original text.
                suggestItemView.setText(itemModel.getHighLightWord(mKeyword),itemModel.getWord());
            }
            suggestItemView.setOnClickListener(v -> {
                EventBus.getDefault().post(new SearchBusEvent("search", suggestItemView.getOriginalText()));
            });
        }

        @Override
        public void setKeyWord(String keyword) {}
    }

    public class TextViewHolder extends BaseSearchViewHolder{

        private TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof TextView) {
                textView = (TextView) itemView;
            }else {
                textView = itemView.findViewById(R.id.title);
            }

        }

        @Override
        public void bindData(Object object,int position) {
            if (object == null){
                return;
            }
            if (object instanceof BlockTitleModel){
                BlockTitleModel titleModel = (BlockTitleModel)object;
                textView.setText(titleModel.getTitle());
            }else if (object instanceof SearchSuggestModel.SuggestItemModel){
                SearchSuggestModel.SuggestItemModel itemModel = (SearchSuggestModel.SuggestItemModel)object;
                // Every occurrence of the highlight part is wrapped in a white font tag and the
                // result parsed as HTML. For word "abcab" and highlight "ab", both "ab" parts turn
                // white. An empty highlight shows the plain word.
                String highLightWord = itemModel.getHighLightWord(mKeyword);
                if (!TextUtils.isEmpty(highLightWord)){
                    String htmlText = itemModel.getWord().replace(highLightWord,"<font color='#ffffff'>"+highLightWord+"</font>");
                    textView.setText(Html.fromHtml(htmlText));
                }else {
                    textView.setText(itemModel.getWord());
                }
            }
            textView.setOnClickListener(v->{
                // getText drops the markup, so a suggestion posts its plain word. The title row
                // gets the same listener, though its view is not focusable.
                EventBus.getDefault().post(new SearchBusEvent("search", textView.getText().toString()));
            });
        }

        @Override
        public void setKeyWord(String keyword) {}
    }

}
