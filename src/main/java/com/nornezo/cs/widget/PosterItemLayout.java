/*
 * A poster cell that inflates item_poster and fills its image, loaded through
 * FrescoImageFetcherModule, and its title text. Both setters ignore null or empty input, so a
 * reused cell keeps its previous image or name when given no value.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class PosterItemLayout extends RelativeLayout{

    private ImageView posterImage;
    private TextView posterTitle;

    public PosterItemLayout(Context context) {
        super(context);
        init(context);
    }

    public PosterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PosterItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_poster, this, true);
        posterImage = (ImageView) findViewById(R.id.poster_imgv);
        posterTitle = (TextView) findViewById(R.id.poster_tv);
    }

    public void setImageUrl(String url){
        if (TextUtils.isEmpty(url))
            return;
        FrescoImageFetcherModule.getInstance().attachImage(url, posterImage);
    }

    public void setName(String name){
        if (TextUtils.isEmpty(name))
            return;
        posterTitle.setText(name);
    }
}
