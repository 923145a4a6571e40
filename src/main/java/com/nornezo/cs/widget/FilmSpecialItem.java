/*
 * Poster tile for one film-special entry in a HorizontalListView. initData fills in the poster,
 * the title and the split score from a FilmSpecialModel. When focused, the tile switches to the
 * summary text, grows by 15 percent and reports itself and its index to the list; a click opens
 * the entry through IntentMap. setHorizontalListView and initData must be called before the tile
 * can gain focus or be clicked, because those handlers use both.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import sta.util.StringUtils2;

/**
 * 影片专题的点对点节目
 */
public class FilmSpecialItem extends RelativeLayout {

    private Context context;
    private ImageView contFirstImage;
    private TextView titleView;
    private TextView gradeIntegerView, gradeDecimalView;
    private HorizontalListView horizontalListView;

    private FilmSpecialModel model;
    /**
     * Position passed to the list on focus changes; -1 until setIndex is called.
     */
    private int index = -1;

    public FilmSpecialItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.film_special_item, this);
        setFocusable(true);
        // The tile is focusable and clickable as a whole, so key navigation and clicks go to it
        // rather than to its child views.
        setClickable(true);

        // 海报
        contFirstImage = (ImageView) findViewById(R.id.cont_first_img);

        // 节目名称
        titleView = (TextView) findViewById(cn.com.nornezo.main.R.id.title);

        // 评分
        gradeIntegerView = (TextView) findViewById(R.id.grade_integer);
        gradeDecimalView = (TextView) findViewById(R.id.grade_decimal);

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                applyFocusStyle(hasFocus);
                if (hasFocus) {
                    enlarge();
                    // On losing focus, the list receives null with the same index instead of this
                    // tile.
                    horizontalListView.setFocusedItemIndex((FilmSpecialItem) v, index);
                } else {
                    shrink();
                    horizontalListView.setFocusedItemIndex(null, index);
                }
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentMap.startIntent(FilmSpecialItem.this.context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });
    }

    /**
     * 应用焦点的样式
     * @param hasFocus
     */
    private void applyFocusStyle(boolean hasFocus) {
        if (titleView == null) {
            return;
        }
        if (hasFocus) {
            // Focused: up to two lines of summary at 15dp in white. Unfocused: one line of title
            // at 20dp in a translucent white.
            titleView.setMaxLines(2);
            titleView.setText(model.getSummary());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_15dp));
            titleView.setTextColor(context.getResources().getColorStateList(R.color.white));
        } else {
            titleView.setMaxLines(1);
            titleView.setText(model.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_20dp));
            titleView.setTextColor(context.getResources().getColorStateList(R.color.white_alpha_08));
        }
    }

    // 放大效果
    private void enlarge(){
        // Scales around the view's pivot without changing its layout size, so neighbouring tiles
        // are not moved.
        setScaleX(1.15f);
        setScaleY(1.15f);
    }

    // 缩小效果
    private void shrink(){
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    public void initData(FilmSpecialModel model) {
        // A null model leaves the previous data and views unchanged.
        if(model == null){
            return;
        }
        this.model = model;

        if (contFirstImage != null) {
            FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), contFirstImage,
                    getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_8dp));
        }

        titleView.setVisibility(View.GONE);
        if (titleView != null && !StringUtils2.isBlank(model.getTitle())) {
            titleView.setText(model.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }

        // 评分
        String points = model.getPoints();
        // Splits the score on dots: "8.5" gives "8" and ".5", "9" gives "9" and no decimal,
        // "7.2.1" gives "7" and ".2", and a blank score hides both views.
        String[] gradeMatchs = StringUtils2.isBlank(points) ? null : points.split("\\.");
        String gradeIntegerStr = gradeMatchs != null && gradeMatchs.length > 0 ? gradeMatchs[0] : null;
        String gradeDecimalStr = gradeMatchs != null && gradeMatchs.length > 1 ? "." + gradeMatchs[1] : null;

        gradeIntegerView.setVisibility(View.INVISIBLE);
        gradeDecimalView.setVisibility(View.INVISIBLE);
        if (gradeIntegerView != null && !StringUtils2.isBlank(gradeIntegerStr)) {
            gradeIntegerView.setText(gradeIntegerStr);
            gradeIntegerView.setVisibility(View.VISIBLE);

            // The decimal part is shown only when the integer part is.
            if (gradeDecimalView != null && !StringUtils2.isBlank(gradeDecimalStr)) {
                gradeDecimalView.setText(gradeDecimalStr);
                gradeDecimalView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setHorizontalListView(HorizontalListView horizontalListView) {
        this.horizontalListView = horizontalListView;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
