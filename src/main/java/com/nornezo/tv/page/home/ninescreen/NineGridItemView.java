/*
 * A focusable, clickable channel tile for the nine-grid page. The data constructor stores a
 * channel and a reference width and height, then sizes the tile by scaling the channel's width and
 * height from that reference to the screen. Clicking opens LivePlayerActivity with the channel's
 * live detail URL and picks an exit animation from the tile's position; focus changes go to an
 * optional listener.
 */
package com.nornezo.tv.page.home.ninescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.page.player.LivePlayerActivity;

/**
 * <p> NineGridActivity - 九屏导视
 * - 封装处理点击事件，界面布局
 */
public class NineGridItemView extends BaseConstraintLayout implements View.OnClickListener {

    /**
     * Null until set; focus changes are then simply not reported.
     */
    private NineGridItemViewFocusChangeListrean nineGridItemViewFocusChangeListrean;

    public void setNineGridItemViewFocusChangeListrean(NineGridItemViewFocusChangeListrean nineGridItemViewFocusChangeListrean) {
        this.nineGridItemViewFocusChangeListrean = nineGridItemViewFocusChangeListrean;
    }

    public interface NineGridItemViewFocusChangeListrean {
        void focusChange(View v, boolean hasFocus);
    }

    private Context mContext;
    //界面宽度(单位：像素）
    private int mWeight = 0;
    //界面高度(单位：像素)
    private int mHeight = 0;
    //布局大小（位置）
    private int mPosition = 0;
    //数据结构
    private NineGridDataModel.Data.ChannelAllData.ChannelData ninegrid_item_view_info;

    public NineGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fields are assigned before init so initLayout can size the tile; the other constructors have
     * no channel, so initLayout does nothing for them. If weight fails to parse, height is not
     * tried and both stay 0, which turns scaling off.
     */
    public NineGridItemView(Context context, int position,
                            NineGridDataModel.Data.ChannelAllData.ChannelData o, String weight, String height) {
        super(context);
        ninegrid_item_view_info = o;
        mPosition = position;
        try {
            mWeight = Integer.valueOf(weight);
            mHeight = Integer.valueOf(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init(context);
    }

    public NineGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        setClickable(true);
        setFocusable(true);
        setOnClickListener(this);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (nineGridItemViewFocusChangeListrean != null) {
                    nineGridItemViewFocusChangeListrean.focusChange(v, hasFocus);
                }
            }
        });
        initLayout();
    }

    private void initLayout() {
        if (ninegrid_item_view_info == null) {
            return;
        }

        // A view fresh from its constructor has no parent yet, so this is normally null and new
        // params are created.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (layoutParams != null) {
            layoutParams.width = weightTodp(ninegrid_item_view_info.getWidth());
            layoutParams.height = heightTodp(ninegrid_item_view_info.getHeight());
        } else {
            layoutParams = new ViewGroup.LayoutParams(weightTodp(ninegrid_item_view_info.getWidth()), heightTodp(ninegrid_item_view_info.getHeight()));
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Scales a width from the reference width to the screen: with reference 1920, item 640 and a
     * 1280-pixel-wide screen, 640 / 1920 * 1280 = 426. With no reference (0) the value passes
     * through; applyDimension in PX units returns it unchanged, so the result is pixels.
     */
    public int weightTodp(int weight) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (mWeight != 0) {
            weight = (int) ((weight * 1.0 / mWeight) * (dm.widthPixels));
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, weight, dm);
    }

    /**
     * Same scaling against screen height: reference 1080 and item 360 on a 720-pixel-high screen
     * give 240.
     */
    public int heightTodp(int height) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (mHeight != 0) {
            height = (int) ((height * 1.0 / mHeight) * (dm.heightPixels));
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, dm);
    }

    /**
     * The live player receives the URL under the same "dataUri" extra that NineGridActivity reads;
     * the transition override follows startActivity and applies only when the context is an
     * Activity.
     */
    @Override
    public void onClick(View v) {

        if (ninegrid_item_view_info == null) {
            Toast.makeText(getContext(), "频道数据为空", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(mContext, LivePlayerActivity.class);
        intent.putExtra("dataUri", ninegrid_item_view_info.getLivedetailurl());
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            int exitAnimId = getExitAnim();
            ((Activity) mContext).overridePendingTransition(R.anim.alpha_enter_anim, exitAnimId);
        }
    }

    /**
     * Positions 0 to 8 each have an exit animation; position 4 shares the default one with any
     * other position.
     */
    private int getExitAnim() {
        int mAnimId;
        switch (mPosition) {
            case 0:
                mAnimId = R.anim.alpha_exit_0_anim;
                break;
            case 1:
                mAnimId = R.anim.alpha_exit_1_anim;
                break;
            case 2:
                mAnimId = R.anim.alpha_exit_2_anim;
                break;
            case 3:
                mAnimId = R.anim.alpha_exit_3_anim;
                break;
            case 4:
                mAnimId = R.anim.alpha_exit_anim;
                break;
            case 5:
                mAnimId = R.anim.alpha_exit_5_anim;
                break;
            case 6:
                mAnimId = R.anim.alpha_exit_6_anim;
                break;
            case 7:
                mAnimId = R.anim.alpha_exit_7_anim;
                break;
            case 8:
                mAnimId = R.anim.alpha_exit_8_anim;
                break;

            default:
                mAnimId = R.anim.alpha_exit_anim;
                break;
        }
        return mAnimId;
    }
}
