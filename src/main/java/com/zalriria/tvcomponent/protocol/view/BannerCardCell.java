/*
 * Image card cell for Tangram layouts. It loads an image from the cell's parameters, zooms while
 * focused, and sends clicks either to a URI or to a protocol action. postBindView does all of this
 * on every bind: it installs the focus listener, clears and reloads the image, and replaces the
 * click listener. A reused view therefore drops the previous cell's image and handler. cellInited
 * and postUnBindView do nothing.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalriria.android.venuewares.ImageCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.Focus;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 简单的banner card
 */
public class BannerCardCell extends ImageCard implements ITangramViewLifeCycle {

    private static final String TAG = BannerCardCell.class.getSimpleName();

    public BannerCardCell(Context context) {
        super(context);
        // A rounded focus frame, where the coupon cell uses a rectangular one.
        setFocusFrameStyle(FocusFrameStyle.round);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (cell != null) {

            setListener(new Focus.Listener() {
                @Override
                public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
                    // The zoom factor gets smaller as the parent layout holds fewer items: 1 item
                    // gives 1.02, 2 gives 1.03 and 3 gives 1.04. Zero items, more than 3, or a
                    // missing parent or layout helper keep 1.05.
                    float far = 1.05f;
                    if (cell.parent != null && cell.parent.getLayoutHelper() != null) {
                        int itemCount = cell.parent.getLayoutHelper().getItemCount();
                        if (itemCount == 1) {
                            far = 1.02f;
                        } else if (itemCount == 2) {
                            far = 1.03f;
                        } else if (itemCount == 3) {
                            far = 1.04f;
                        }
                    }
                    // Gaining focus animates the scale from 1 to far, and losing focus animates it
                    // back, both over ProtocolUtil.animDuration. far is recomputed on each focus
                    // change from the current item count.
                    if (hasFocus) {
                        VMUtil.startScaleAnim(BannerCardCell.this, ProtocolUtil.animDuration, new float[]{1f, far});
                    } else {
                        VMUtil.startScaleAnim(BannerCardCell.this, ProtocolUtil.animDuration, new float[]{far, 1f});
                    }
                }
            });

            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            String clickId = cell.optStringParam("clickId");
            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
            String imgUrl = cell.optStringParam("imgUrl");

            // Clearing first means a cell with an empty imgUrl shows no image, instead of the
            // image left from the view's previous binding.
            getEssenceImageCard().getImage().setImageDrawable(null);
            if (!TextUtils.isEmpty(imgUrl)) {
                cell.doLoadImageUrl(getEssenceImageCard().getImage(), imgUrl);
            }

            getEssenceImageCard().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty clickUri takes precedence over action. Otherwise a new action is
                    // parsed from the JSON on every click, and a long toast appears when there is
                    // no usable action or the action declines the click.
                    if (!TextUtils.isEmpty(clickUri)) {
                        TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                    } else {
                        BaseAction baseAction = ProtocolUtil.parseAction(action);
                        if (baseAction == null || !baseAction.handleClick(getContext(), cell, BannerCardCell.this)) {
                            Toast.makeText(getContext(), BannerCardCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TvBuyLog.i(TAG, ".onLayout " + changed + "," + left + "," + top + "," + right + "," + bottom);
    }
}
