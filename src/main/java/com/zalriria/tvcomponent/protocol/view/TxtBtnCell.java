/*
 * Binds a text button cell by parsing four colour strings, one each for background and text in
 * normal and focused state. It then applies them and the button text to the inherited button, with
 * no image. Clicks go to clickUri or else to the parsed action. onLayout logs every layout pass
 * with its bounds.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalriria.android.venuewares.ImgAndTxtBtn;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class TxtBtnCell extends ImgAndTxtBtn implements ITangramViewLifeCycle {
    private static final String TAG = "TxtBtnCell";

    public TxtBtnCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (null != cell) {
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

            String btnTxt = cell.optStringParam("btnTxt");
            String focusBgColorStr = cell.optStringParam("focusBgColor");
            String normalBgColorStr = cell.optStringParam("normalBgColor");
            String focusTxtColorStr = cell.optStringParam("focusTxtColor");
            String normalTxtColorStr = cell.optStringParam("normalTxtColor");

            // Each colour defaults to 0, which is fully transparent, when its string is missing or
            // cannot be parsed.
            int focusBgColor = 0;
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name. For example,
                // "#FF0000" gives 0xFFFF0000. Catching Throwable also covers the exception a null
                // string raises.
                focusBgColor = Color.parseColor(focusBgColorStr);
            } catch (Throwable ignore) {
            }
            int normalBgColor = 0;
            try {
                normalBgColor = Color.parseColor(normalBgColorStr);
            } catch (Throwable ignore) {
            }
            int focusTxtColor = 0;
            try {
                focusTxtColor = Color.parseColor(focusTxtColorStr);
            } catch (Throwable ignore) {
            }
            int normalTxtColor = 0;
            try {
                normalTxtColor = Color.parseColor(normalTxtColorStr);
            } catch (Throwable ignore) {
            }

            // Both setters take the normal colour first and the focused colour second.
            this.getEssenceImgAndTxtBtn().setBgColorState(normalBgColor, focusBgColor);
            this.getEssenceImgAndTxtBtn().setTxtColorState(normalTxtColor, focusTxtColor);
            // Passing null as the image leaves the button with text only.
            this.getEssenceImgAndTxtBtn().setImgAndTxt(null, btnTxt);

            // A non-empty clickUri wins. Otherwise the parsed action handles the click, and a
            // Toast appears when it is missing or declines.
            this.getEssenceImgAndTxtBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(clickUri)) {
                        TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                    } else {
                        BaseAction a = ProtocolUtil.parseAction(action);
                        if (a == null || !a.handleClick(getContext(), cell, TxtBtnCell.this)) {
                            Toast.makeText(getContext(), TxtBtnCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the parent layout and adds a log line with the changed flag and the left, top, right
     * and bottom bounds on every pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TvBuyLog.i(TAG, ".onLayout " + changed + "," + left + "," + top + "," + right + "," + bottom);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
