/*
 * Builds a search input panel from two mode buttons, a keyword field and a 6 by 6 on-screen
 * keyboard created in code, and reports edits, mode changes and searches through ISearchListener.
 * Keyboard clicks, delete and clear edit the keyword and call onSearchTextChanged. Focusing a mode
 * button only reports the mode, while clicking it runs the search and records a statistics click.
 * focusSearch cancels some sideways moves and any upward move out of the panel. The two focus
 * callbacks remember the last focused child so focus returns there when the panel is entered
 * again.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.page.search.SearchFocusHelper;
import com.nornezo.tv.util.ViewHelper;

public class SearchLeftLayout extends ConstraintLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final int ROWS = 6;
    private static final int COLUMNS = 6;
    /**
     * Laid out row by row. Entries from index 26 on are the digits, which are drawn in a dimmer
     * color.
     */
    private static final String[] KEYS = {
            "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "0"};
    @BindView(R.id.tvBtn)
    View mTvBtn;
    @BindView(R.id.vodBtn)
    View mVodBtn;
    @BindView(R.id.keywordText)
    TextView mKeywordText;
    @BindView(R.id.keyboardLayout)
    GridLayout mKeyboardLayout;

    /**
     * True while focus is inside this panel. Set when focus enters and cleared when it leaves.
     */
    private boolean mGainFocus = false;
    private ISearchListener searchListener;
    private View mDefaultFocus = null;
    /**
     * Last focused descendant, restored when the panel itself regains focus. mVodBtn is used the
     * first time.
     */
    private View mSelectedView;
    /**
     * Last focus target recorded by requestDefaultFocus and focusSearch. delInputByKeyBack checks
     * whether it lies inside the keyboard.
     */
    private View focusedView;

    public interface ISearchListener {
        void onSearch(String keyword, boolean tvMode);

        void onSearchTextChanged(String text);

        void onSearchModeChanged(boolean tvMode);
    }

    public SearchLeftLayout(Context context) {
        this(context, null);
    }

    public SearchLeftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLeftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        LayoutInflater.from(context).inflate(R.layout.search_left_layout, this, true);
        ButterKnife.bind(this);

        initButton();
        initKeyBoard(context);
    }

    private void initButton() {
        // Moving focus onto a mode button reports the mode change without running a search.
        mVodBtn.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (searchListener != null) {
                    searchListener.onSearchModeChanged(false);
                }
            }
        });
        mTvBtn.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (searchListener != null) {
                    searchListener.onSearchModeChanged(true);
                }
            }
        });
    }

    public void setTvMode(boolean isTvResult) {
        // Exactly one of the two mode buttons ends up selected.
        if(isTvResult){
            mVodBtn.setSelected(false);
            mTvBtn.setSelected(true);
        }else{
            mTvBtn.setSelected(false);
            mVodBtn.setSelected(true);
        }
    }

    public void setChildMode(boolean isChild) {
    }

    private void initKeyBoard(Context context) {
        // The hint string resource is parsed as HTML, so it may carry markup.
        mKeywordText.setHint(Html.fromHtml(getResources().getString(R.string.search_text_hint)));
        mKeyboardLayout.setRowCount(ROWS);
        mKeyboardLayout.setColumnCount(COLUMNS);
        mKeyboardLayout.setOrientation(GridLayout.HORIZONTAL);
        for (int i = 0; i < KEYS.length; i++) {
            TextView mTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_search_keyboard_textview, null);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            // Zero size with weight 1.0 on both specs makes the cells share the grid equally. Key
            // i sits at row i / 6 and column i % 6, so "O" at index 14 goes to row 2, column 2.
            param.width = 0;
            param.height = 0;
            param.rowSpec = GridLayout.spec(i / COLUMNS, 1.0F);
            param.columnSpec = GridLayout.spec(i % COLUMNS, 1.0F);
            mTextView.setText(KEYS[i]);
            mTextView.setTextColor(i >= 26 ? context.getResources().getColor(R.color.white_alpha_50) : Color.WHITE);
            mKeyboardLayout.addView(mTextView, param);
            // The "O" key, near the middle of the grid, becomes the default focus target.
            if ("O".equals(KEYS[i])) {
                mDefaultFocus = mTextView;
            }
            final int index = i;
            mTextView.setOnFocusChangeListener((v, hasFocus) -> {
                TextView tv = (TextView) v;
                if (hasFocus) {
                    // A focused key gets a highlight background and black text. On blur, the
                    // captured index restores white for letters or the dimmed color for digits.
                    tv.setBackgroundColor(context.getResources().getColor(R.color.color_ffca28));
                    tv.setTextColor(Color.BLACK);
                } else {
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    tv.setTextColor(index >= 26 ? context.getResources().getColor(R.color.white_alpha_50) : Color.WHITE);
                }
            });
            mTextView.setOnClickListener(v->{
                String text = ((TextView)v).getText().toString();
                addKeyword(text);
            });
        }
    }

    public void requestDefaultFocus() {
        if (mDefaultFocus != null) {
            mDefaultFocus.requestFocus();
            focusedView = mDefaultFocus;
        }
    }

    /**
     * With callUpdate false, the text changes without notifying the listener.
     */
    public void setKeyword(String keyword, boolean callUpdate) {
        mKeywordText.setText(keyword);
        if (searchListener != null && callUpdate) {
            searchListener.onSearchTextChanged(keyword);
        }
    }

    public void addKeyword(String text) {
        String oldKeyword = getKeyword();
        String keyword = oldKeyword + text;
        // A typed character is dropped when the result would reach 15 characters, so keywords stop
        // at 14. For example, 14 characters plus "A" keeps the old text, and the listener is still
        // called with it.
        if (keyword.length() >= 15) {
            keyword = oldKeyword;
        }

        mKeywordText.setText(keyword);
        if (searchListener != null) {
            searchListener.onSearchTextChanged(keyword);
        }
    }

    public String getKeyword() {
        return mKeywordText.getText().toString();
    }

    /**
     * Treats Back as delete only when the panel has focus, the keyword is not empty and the last
     * recorded focus is inside the keyboard grid. Returns whether a character was removed.
     */
    public boolean delInputByKeyBack(){
        if(this.hasFocus() && mKeywordText.getText().length()>0 && ViewHelper.isDescendantOf(mKeyboardLayout,focusedView)){
            onDeleteBtnClick(null);
            return true;
        }
        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View childLayout = super.focusSearch(focused, direction);
        boolean isKeyboardLayout = ViewHelper.isDescendantOf(this, mKeyboardLayout);
        boolean isSelf = ViewHelper.isDescendantOf(this, childLayout);
        // A left or right move whose candidate stays inside this panel is cancelled, keeping the
        // current focus, when SearchFocusHelper.isViewBeyond returns false for it.
        if ((direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) &&
                isSelf &&
                !SearchFocusHelper.isViewBeyond(focused, childLayout, direction, false)) {
            if (isKeyboardLayout) {
                focusedView = focused;
            }
            return focused;
        }
        // An upward move whose candidate is outside the panel is cancelled.
        if(direction == View.FOCUS_UP && !isSelf){
            if(isKeyboardLayout){
                focusedView = focused;
            }
            return focused;
        }
        // Otherwise the candidate is returned, and it is recorded as focusedView when it is inside
        // the panel.
        if (isSelf) {
            focusedView = childLayout;
        }
        return childLayout;
    }

    /**
     * Clicking a mode button selects it, searches with the current keyword and records a
     * statistics click with a fixed position code.
     */
    @OnClick(R.id.vodBtn)
    public void onVodBtnClick(View v) {
        setTvMode(false);
        String keyword = mKeywordText.getText().toString();
        if (searchListener != null) {
            searchListener.onSearch(keyword, false);
        }

        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SEARCH,StatisticsCommon.PAGE_NAME_SEARCH,"0-1","搜点播_0-1","");
    }

    @OnClick(R.id.tvBtn)
    public void onTvBtnClick(View v) {
        setTvMode(true);
        String keyword = mKeywordText.getText().toString();
        if (searchListener != null) {
            searchListener.onSearch(keyword, true);
        }

        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SEARCH,StatisticsCommon.PAGE_NAME_SEARCH,"0-2","搜电视_0-2","");
    }


    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick(View v) {
        String keyword = mKeywordText.getText().toString();
        // Empty text is left alone and the listener is not called. Otherwise one trailing
        // character is removed, so "ABC" becomes "AB".
        if(!TextUtils.isEmpty(keyword)){
            keyword = keyword.substring(0, keyword.length() - 1);
            mKeywordText.setText(keyword);
            if (searchListener != null) {
                searchListener.onSearchTextChanged(keyword);
            }
        }

    }

    @OnClick(R.id.clearBtn)
    public void onClearBtnClick(View v) {
        // Clearing always calls the listener with an empty string, even if the field was already
        // empty.
        mKeywordText.setText("");
        if (searchListener != null) {
            searchListener.onSearchTextChanged("");
        }
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SEARCH,StatisticsCommon.PAGE_NAME_SEARCH,"0-3","键盘清空_0-3","");
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Re-enables the descendants that were blocked when focus last left, then hands focus
            // to the remembered child.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            if (null == mSelectedView) {
                mSelectedView = mVodBtn;
            }

            if (null != mSelectedView) {
                mSelectedView.requestFocus(direction);
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (ViewHelper.isDescendantOf(this, newFocus)) {
            if (!mGainFocus) {
                mGainFocus = true;
            }
            this.mSelectedView = newFocus;
        } else if (mGainFocus) {
            mGainFocus = false;
            // When focus leaves, descendants are blocked so that a later focus search from outside
            // lands on the panel itself, and onFocusChanged then restores the remembered child.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void setSearchListener(ISearchListener listener) {
        searchListener = listener;
    }

}
