/*
 * Binds a title row cell, setting the title text and loading an optional trailing image through
 * the image loader singleton. Clicks go to clickUri or else to the parsed action.
 * mBoundTitleTailImg records the URL of the latest bind, so a load that finishes after the view
 * was rebound to a different URL is ignored.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.venuewares.TxtAndImgTitle;
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

public class TitleRowCell extends TxtAndImgTitle implements ITangramViewLifeCycle {
    /**
     * URL of the trailing image for the most recent bind, or the empty or missing value that bind
     * read.
     */
    private String mBoundTitleTailImg;

    public TitleRowCell(Context context) {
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

            String titleTxt = cell.optStringParam("titleTxt");
            final String titleTailImg = cell.optStringParam("titleTailImg");
            // Stored before the load starts, so the callback can compare its own URL against
            // whichever bind is now current.
            mBoundTitleTailImg = titleTailImg;

            // The image is cleared on bind and set only when the load of the URL still bound
            // completes, so an empty URL or a failed load leaves it empty.
            getEssenceTxtAndImgTitle().getImageView().setImageBitmap(null);
            if (!TextUtils.isEmpty(titleTailImg)) {
                // Uses the Universal Image Loader singleton, which must have been initialized
                // before any bind that has a non-empty URL.
                ImageLoader.getInstance().loadImage(titleTailImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // titleTailImg is non-empty here, so equals is safe to call. A rebind to
                        // the same URL accepts the earlier load as well, since both would show the
                        // same image.
                        if (titleTailImg.equals(mBoundTitleTailImg)) {
                            getEssenceTxtAndImgTitle().getImageView().setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            // The text is set on every bind, so a missing titleTxt still replaces the previous
            // cell's title.
            this.getEssenceTxtAndImgTitle().getTextView().setText(titleTxt);

            // Clicks follow the same order as the other cells: clickUri first, then the parsed
            // action, then a Toast when neither handles the click.
            this.getEssenceTxtAndImgTitle().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(clickUri)) {
                        TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                    } else {
                        BaseAction a = ProtocolUtil.parseAction(action);
                        if (a == null || !a.handleClick(getContext(), cell, TitleRowCell.this)) {
                            Toast.makeText(getContext(), TitleRowCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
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
