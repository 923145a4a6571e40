/*
 * Text area for the half-screen game with up to three lines of hint text, where any line with
 * empty input is hidden. setHintContent first reports an exposure event through GameTrackUtils. It
 * then truncates the message to a fixed length and styles the number line through SpannableStrUtil
 * when that line contains 元 or 积分. setData is a shortcut that sets only the main line.
 */
package com.zalriria.tvgame.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalriria.common.util.SpannableStrUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.GameTrackUtils;

import mtopsdk.common.util.StringUtils;

/**
 * 半屏游戏的文案组件
 */
public class GameHintComponent extends FrameLayout {

    private TextView mainContentView;
    private TextView messageView;

    private Context context;
    /**
     * Chooses the vertical or horizontal layout and the number text size; assigned only in the
     * constructors.
     */
    private boolean isVertical;
    private TextView numMessageView;

    public GameHintComponent(@NonNull Context context, boolean isVertical) {
        super(context);
        this.context = context;
        this.isVertical = isVertical;
        this.initViews();
    }

    public GameHintComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameHintComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // When the XML omits the attribute, isVertical defaults to false, which selects the
        // horizontal layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameHintComponent, defStyleAttr, 0);
        isVertical = a.getBoolean(R.styleable.GameHintComponent_isVertical, false);
        a.recycle();
        this.initViews();
    }

    private void initViews() {
        int layoutId = isVertical ? R.layout.tvtabo_component_game_hint_v : R.layout.tvtabo_component_game_hint_h;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mainContentView = findViewById(R.id.tv_main_content);
        messageView = findViewById(R.id.tv_message);
        numMessageView = findViewById(R.id.tv_num_message);
    }


    /**
     * @param mainContent       mainContent
     * @param message           message
     * @param numberMessage     numberMessage
     * @param messageSuffix     messageSuffix
     * @param isHalfGameNologin 用于区分未登录状态下的曝光埋点
     */
    public void setHintContent(String mainContent, String message, String numberMessage, String messageSuffix, boolean isHalfGameNologin) {
        // The exposure event fires on every call, before any view changes, including calls made
        // through setData.
        GameTrackUtils.exposeHalfGameNoLoginWinLoginTips(isHalfGameNologin);
        if (!TextUtils.isEmpty(mainContent)) {
            mainContentView.setText(mainContent);
            mainContentView.setVisibility(VISIBLE);
        } else {
            mainContentView.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(messageSuffix)) {
                // With a suffix, at most 8 message characters come before the ellipsis and suffix;
                // for example, message abcdefghij with suffix X gives abcdefgh...X, while abcdefgh
                // stays whole and gives abcdefghX.
                if (message.length() > 8) {
                    messageView.setText(message.substring(0, 8) + "..." + messageSuffix);
                } else {
                    messageView.setText(message + messageSuffix);
                }
            } else {
                //超过10个字就截断，后面显示...
                if (message.length() > 10) {
                    messageView.setText(message.substring(0, 10) + "...");
                } else {
                    messageView.setText(message);
                }
            }

            messageView.setVisibility(VISIBLE);
        } else {
            messageView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(numberMessage)) {
            // Vertical layouts pass the larger size, 22 instead of 16, to SpannableStrUtil.format.
            int numberTitleSize = isVertical ? 22 : 16;
            // The 元 check runs first, so text holding both markers takes this branch; text with
            // neither marker is set unstyled.
            if (numberMessage.contains("元")) {
                SpannableString spannableString = SpannableStrUtil.format(numberMessage, numberTitleSize, 1);
                numMessageView.setText(spannableString);
            } else if (numberMessage.contains("积分")) {
                SpannableString spannableString = SpannableStrUtil.format(numberMessage, numberTitleSize, 2);
                numMessageView.setText(spannableString);
            } else {
                numMessageView.setText(numberMessage);
            }
            numMessageView.setVisibility(VISIBLE);
        } else {
            numMessageView.setVisibility(GONE);
        }
    }

    /**
     * Shows only the main line: the null message and number inputs hide the other two views, and
     * tracking is reported with isHalfGameNologin false.
     */
    public void setData(String newContent) {
        setHintContent(newContent, null, null, null, false);

    }
}
