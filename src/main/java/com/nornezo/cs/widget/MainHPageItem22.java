/*
 * Draws a 2x2 home-page tile with a background picture, an optional corner badge and, only for
 * rows whose parent layout is "Home_Rec", a text block holding a title, a summary and a score
 * split into integer and decimal parts. initData copies layout and jsonUrl for the base class's
 * click routing, loads the pictures through the Fresco fetcher and stores the summary and title.
 * On each focus change the base class's listener calls resetTitleStyle. When unfocused it shows
 * the one-line title. When focused it shows the two-line summary and the score. Views that
 * initData sets to null drop out of every later update.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import sta.util.StringUtils2;

/**
 * <type 22>
 */
public class MainHPageItem22 extends MainHPageItemBase {

    /**
     * Own copy of the context, used for color lookups in resetTitleStyle; the base class keeps a
     * separate private one.
     */
    private Context context;
    private HomeColumnModel data;
    private String layout;
    private String jsonUrl;

    private LinearLayout textBox;
    /**
     * 简介，有焦点时显示
     */
    private String summary;
    /**
     * 标题，无焦点时显示
     */
    private String title;
    private TextView gradeInteger;
    private TextView gradeDecimal;
    /**
     * 题头标题
     */
    private TextView titleView;
    /**
     * 背景图
     */
    private ImageView firstImg;
    /**
     * 角标
     */
    private ImageView cornerImg;


    public MainHPageItem22(Context context) {
        super(context);
        initListeners(context);
    }

    /**
     * Runs after the base constructor has already attached the focus and click listeners. Inflates
     * the layout into this view and fixes the size from the d_422dp by d_270dp dimensions. Any id
     * missing from the layout leaves its field null, and later code null-checks these fields.
     */
    private void initListeners(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_hpage_item_22, this);
        int width = getResources().getDimensionPixelSize(R.dimen.d_422dp);
        int height = getResources().getDimensionPixelSize(R.dimen.d_270dp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(lp);
        firstImg = (ImageView) findViewById(R.id.cont_first_img);
        cornerImg = (ImageView) findViewById(R.id.corner_img);
        textBox = (LinearLayout) findViewById(R.id.text_box);
        titleView = (TextView) findViewById(cn.com.nornezo.main.R.id.title);
        gradeInteger = (TextView) findViewById(R.id.grade_integer);
        gradeDecimal = (TextView) findViewById(R.id.grade_decimal);
    }

    /**
     * 设置题头与简介内容以及样式
     *
     * @param hasFocus 是否焦点
     */
    @Override
    protected void resetTitleStyle(boolean hasFocus) {
        // When initData has set titleView to null, setPoint is skipped here too, so the score
        // stays hidden as initData left it.
        if (titleView != null) {
            setPoint(hasFocus);
            if (hasFocus) {//有焦点
                titleView.setMaxLines(2);
                titleView.setText(summary);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size
                // from being scaled a second time.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.d_18dp));
                titleView.setTextColor(context.getResources().getColorStateList(R.color.white));
            } else {//无焦点
                titleView.setMaxLines(1);
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.d_32dp));
                titleView.setTextColor(context.getResources().getColorStateList(R.color.white_alpha_08));
            }
        }
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public String getJsonUrl() {
        return jsonUrl;
    }

    /**
     * The tile reports a span of 2 rows and 2 columns to whatever places it.
     */
    @Override
    public int getRowspan() {
        return 2;
    }

    @Override
    public int getColspan() {
        return 2;
    }

    /**
     * Returning false for both front and video sends focus reports to setFocusedItemIndex in the
     * base listener.
     */
    @Override
    public boolean isFrontItem() {
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    protected void sendStatistical() {
        if (data != null) {
        }
    }

    @Override
    public HomeColumnModel getData() {
        return data;
    }

    @Override
    public void initData(HomeColumnModel data) {
        // The model is stored even when null, but layout and jsonUrl then keep their values from
        // any earlier call.
        this.data = data;
        if (data != null) {
            this.layout = data.getLayout();
            this.jsonUrl = data.getJsonUrl();
            String cont_firstImgUrl = null;
            // Only the bottom picture of the first list entry is used; an empty list leaves the
            // URL null and the background untouched.
            if (data.getPicUrlList().size() > 0) {
                cont_firstImgUrl = data.getPicUrlList().get(0).getBottomPic();
            }
            //设置图片
            if (firstImg != null && !StringUtils2.isBlank(cont_firstImgUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(cont_firstImgUrl, firstImg);
            }
            //设置角标图
            String cornerIconUrl = data.getCornerIcon();
            // The badge is made visible only when its URL is not blank; otherwise it keeps the
            // visibility set by the layout.
            if (cornerImg != null && !StringUtils2.isBlank(cornerIconUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(cornerIconUrl, cornerImg);
                cornerImg.setVisibility(VISIBLE);
            }
            //设置标题
            if (data.getParentLayout().equals("Home_Rec")) {
                this.summary = data.getSummary();
                this.title = data.getTitle();
                String titleStr = data.getPoints();
                String cont_grade_integer = null;
                String cont_grade_decimal = null;
                String[] mark_array = null;
                // The score splits on the dot: "8.5" gives integer "8" and decimal ".5", "9" gives
                // only "9", and "7.25.1" gives "7" and ".25", dropping the rest.
                if (!StringUtils2.isBlank(titleStr)) {
                    mark_array = titleStr.split("\\.");
                }
                if (mark_array != null && mark_array.length > 0) {
                    cont_grade_integer = mark_array[0];
                }
                if (mark_array != null && mark_array.length > 1) {
                    cont_grade_decimal = "." + mark_array[1];
                }
                // With nothing to show, all three text views are set to null so every later
                // null-checked step skips them, and textBox keeps its inflated visibility.
                if (StringUtils2.isBlank(summary) && StringUtils2.isBlank(title)
                        && StringUtils2.isBlank(cont_grade_integer)) {//无内容，隐藏
                    this.titleView = null;
                    this.gradeInteger = null;
                    this.gradeDecimal = null;
                } else {
                    textBox.setVisibility(VISIBLE);
                }
                // The text starts as the title to match the unfocused state; a tile with only a
                // summary keeps the view and shows an empty title until it is focused.
                if (titleView != null && (!StringUtils2.isBlank(summary) || !StringUtils2.isBlank(title))) {
                    this.titleView.setText(title);
                    this.titleView.setIncludeFontPadding(false);
                    this.titleView.setVisibility(VISIBLE);
                } else {
                    this.titleView = null;
                }
                // The decimal part is written only when an integer part exists.
                if (gradeInteger != null && !StringUtils2.isBlank(cont_grade_integer)) {
                    this.gradeInteger.setText(cont_grade_integer);
                    if (gradeDecimal != null && !StringUtils2.isBlank(cont_grade_decimal)) {
                        this.gradeDecimal.setText(cont_grade_decimal);
                    }
                }
                // The score starts hidden, matching an unfocused tile.
                setPoint(false);
            }
        }
    }

    @Override
    public void notifyPlay(boolean isPlay) {
    }

    /**
     * Shows the score parts only while focused; parts that initData set to null are skipped.
     */
    private void setPoint(boolean hasFocus) {
        if (hasFocus) {//有焦点
            if (gradeInteger != null)
                gradeInteger.setVisibility(VISIBLE);
            if (gradeDecimal != null)
                gradeDecimal.setVisibility(VISIBLE);
        } else {//无焦点
            if (gradeInteger != null)
                gradeInteger.setVisibility(GONE);
            if (gradeDecimal != null)
                gradeDecimal.setVisibility(GONE);
        }
    }

    @Override
    public boolean isAliRecItem() {
        return false;
    }
}
