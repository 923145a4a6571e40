/*
 * Binds an image button whose picture switches between a focused image and a normal image, both
 * downloaded from URLs in the cell's parameters. Both download callbacks and every focus change
 * run one shared task, which picks the drawable that matches the current focus. Because of this,
 * the right image is shown whichever event arrives last. The two drawables live in fields and are
 * replaced only when a download completes. Clicks go to clickUri when it is set, otherwise to the
 * parsed action, with a toast when nothing handles them.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.venuewares.ImgAndTxtBtn;
import com.zalriria.android.venuewares.essence.Focus;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class ImgBtnCell extends ImgAndTxtBtn implements ITangramViewLifeCycle {

    public ImgBtnCell(Context context) {
        super(context);
    }
    /**
     * Drawables from the latest completed downloads. They persist across binds, so until new loads
     * complete, the button can show images from a previous bind. A null field shows no image.
     */
    BitmapDrawable focusDrawable;
    BitmapDrawable normalDrawable;

    @Override
    public void postBindView(final BaseCell cell) {
        if(cell == null){
            return;
        }

        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        final String clickId = cell.optStringParam("clickId");
        final String exposureId = cell.optStringParam("exposureId");
        final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

        String focusImgUrl = cell.optStringParam("focusImgUrl");
        String normalImgUrl = cell.optStringParam("normalImgUrl");

        // Reads hasFocus at run time rather than taking the focus flag, so the same task serves
        // both the load callbacks and the focus listener.
        final Runnable focusChangeTask = new Runnable() {
            @Override
            public void run() {
                if (getEssenceImgAndTxtBtn().hasFocus()) {
                    getEssenceImgAndTxtBtn().setImgAndTxt(focusDrawable, null);
                } else {
                    getEssenceImgAndTxtBtn().setImgAndTxt(normalDrawable, null);
                }
            }
        };

        // Both loads, including the normal image, run only when a focus URL is given. Without one,
        // the fields keep their earlier values.
        if(!TextUtils.isEmpty(focusImgUrl)){
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(focusImgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    focusDrawable = new BitmapDrawable(bitmap);
                    focusChangeTask.run();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(normalImgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    normalDrawable = new BitmapDrawable(bitmap);
                    focusChangeTask.run();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        getEssenceImgAndTxtBtn().setWillNotDrawBackground(true); // 不再预制样式

        // Shows the normal drawable right away; on a first bind it is null until its load
        // completes.
        getEssenceImgAndTxtBtn().setImgAndTxt(normalDrawable, null);

        setListener(new Focus.Listener() {
            @Override
            public void onFocusChanged(boolean b, int i, Rect rect) {
                focusChangeTask.run();
            }
        });

        // clickUri takes priority. Otherwise the parsed action handles the click, and a toast
        // appears when there is no action or handleClick returns false.
        getEssenceImgAndTxtBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(clickUri)){
                    TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                }else {
                    BaseAction _action = ProtocolUtil.parseAction(action);
                    boolean consume = false;
                    if(_action != null){
                        consume = _action.handleClick(getContext(), cell, ImgBtnCell.this);
                    }
                    if(!consume){
                        Toast.makeText(getContext(), ImgBtnCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
