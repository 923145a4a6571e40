/*
 * A focusable suggestion row that shows a text with every occurrence of a keyword wrapped in a
 * white font tag and rendered through Html.fromHtml. setText must run before onFocusChange,
 * because both read the stored originalText and keyWord. Focus or selection shows the plain text,
 * and losing both brings back the highlighted version.
 */
package com.nornezo.tv.page.search.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.tv.R;

public class SuggestItemView extends RelativeLayout {

    private TextView textView;
    private String keyWord;
    private String originalText;

    public SuggestItemView(Context context) {
        this(context, null);
    }

    public SuggestItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initView(context);
    }
    private void initView(Context context) {
        setFocusable(true);
        // Inflating with attachToRoot true places the layout's children directly under this
        // RelativeLayout, so the findViewById on the next line can reach the title view.
        LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_text_view, this, true);
        textView = findViewById(R.id.title);
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setText(String keyWord, String originalText) {
        this.keyWord = keyWord;
        this.originalText = originalText;
        // String.replace is literal and case-sensitive: for keyword "ab" in "abcab" both matches
        // become tagged, while "AB" would be left plain.
        textView.setText(Html.fromHtml(originalText.replace(keyWord, "<font color='#ffffff'>" + keyWord + "</font>")));
    }

    public void onFocusChange(boolean hasFocus, boolean textSelected) {
        if (hasFocus || textSelected) {
            textView.setText(originalText);
        } else {
            textView.setText(Html.fromHtml(originalText.replace(keyWord, "<font color='#ffffff'>" + keyWord + "</font>")));
        }
    }
}
