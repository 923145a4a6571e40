/*
 * Image card cell for coupon entries, set up the same way as the banner cell. On each bind it
 * installs a focus zoom, reloads the cell's image and sets a click handler. That handler opens
 * clickUri or runs the action parsed from the cell's JSON. Unlike the banner cell, it uses a
 * rectangular focus frame and adds no measure or layout overrides.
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
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class CouponCardCell extends ImageCard implements ITangramViewLifeCycle {

    private static final String TAG = CouponCardCell.class.getSimpleName();

    public CouponCardCell(Context context) {
        super(context);
        // A rectangular focus frame, where the banner cell uses a rounded one.
        setFocusFrameStyle(FocusFrameStyle.rect);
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
                    // The zoom target depends on the parent layout's item count. With 2 items the
                    // card scales to 1.03. With 4 or more items, or when the parent or its layout
                    // helper is missing, it uses 1.05.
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
                    if (hasFocus) {
                        VMUtil.startScaleAnim(CouponCardCell.this, ProtocolUtil.animDuration, new float[]{1f, far});
                    } else {
                        VMUtil.startScaleAnim(CouponCardCell.this, ProtocolUtil.animDuration, new float[]{far, 1f});
                    }
                }
            });

            // clickUri and the action object are read here at bind time and captured by the click
            // listener created below.
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            String clickId = cell.optStringParam("clickId");
            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
            String imgUrl = cell.optStringParam("imgUrl");

            // The image is cleared before loading, so an empty imgUrl leaves it blank rather than
            // showing an image from a previous binding.
            getEssenceImageCard().getImage().setImageDrawable(null);
            if (!TextUtils.isEmpty(imgUrl)) {
                cell.doLoadImageUrl(getEssenceImageCard().getImage(), imgUrl);
            }

            getEssenceImageCard().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickUri takes precedence over action. A long toast appears if the action is
                    // missing, has an unknown type, or returns false from handleClick.
                    if (!TextUtils.isEmpty(clickUri)) {
                        TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                    } else {
                        BaseAction baseAction = ProtocolUtil.parseAction(action);
                        if (baseAction == null || !baseAction.handleClick(getContext(), cell, CouponCardCell.this)) {
                            Toast.makeText(getContext(), GoodCardCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
