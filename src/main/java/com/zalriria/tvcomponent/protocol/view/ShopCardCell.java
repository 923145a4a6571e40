/*
 * Binds a shop card cell's parameters onto the inherited shop card views and wires up its focus
 * and click behaviour. postBindView reads the name, extra text, main image, icon and tag entries
 * from the cell, writes the text straight into the views and starts asynchronous loads for the
 * images. The mBindSeq counter is bumped on every bind and captured by each load callback, so a
 * recycled view can drop bitmaps that arrive for an earlier cell. Focus scales the card by an
 * amount that depends on how many items the parent card's layout holds. Clicks go to clickUri when
 * it is set, otherwise to the parsed action.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.venuewares.ShopCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.Focus;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCardCell extends ShopCard implements ITangramViewLifeCycle {
    /**
     * Context passed to the constructor; it is used for the tag image loads, while the other loads
     * use getContext().
     */
    private Context mContext;
    /**
     * Bind generation. Each postBindView increments it, and each load callback compares it with
     * the value captured at that bind, so only the newest bind's results reach the views.
     */
    private int mBindSeq;

    public ShopCardCell(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    /**
     * Rebinds every view part on each call, so nothing from a previous cell survives in text,
     * images, tags or listeners. A null cell returns without touching anything, which leaves the
     * previous cell's content and listeners in place.
     */
    @Override
    public void postBindView(final BaseCell cell) {
        if (null != cell) {
            setListener(new Focus.Listener() {
                @Override
                public void onFocusChanged(boolean focused, int direction, Rect globalRect) {
                    Card parent = cell.parent;
                    // The scale shrinks as the parent holds fewer items. For example, 1 item gives
                    // 1.02, 2 give 1.03, 3 give 1.04, and 4 or more, or no parent or layout
                    // helper, give the 1.05 default.
                    float scaleNum = 1.05f;
                    if (parent != null && cell.parent.getLayoutHelper() != null) {
                        int count = cell.parent.getLayoutHelper().getItemCount();
                        if (count == 1) {
                            scaleNum = 1.02f;
                        } else if (count == 2) {
                            scaleNum = 1.03f;
                        } else if (count == 3) {
                            scaleNum = 1.04f;
                        }
                    }
                    // Focus animates from 1.0 up to scaleNum, and losing focus animates back from
                    // scaleNum to 1.0, both with a duration argument of 300. With two items the
                    // card grows to 1.03 and then shrinks back.
                    if (focused) {
                        VMUtil.startScaleAnim(ShopCardCell.this, 300L, new float[]{1.0f, scaleNum});
                    } else {
                        VMUtil.startScaleAnim(ShopCardCell.this, 300L, new float[]{scaleNum, 1.0f});
                    }
                }
            });

            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
            // Captured as a final local so each callback created below can tell whether this bind
            // is still current when its load finishes.
            final int bindSeq = ++mBindSeq;

            String shopImg = cell.optStringParam("shopImg");
            String shopIcon = cell.optStringParam("shopIcon");
            String shopName = cell.optStringParam("shopName");
            JSONArray shopTags = cell.optJsonArrayParam("shopTags");
            String shopExt = cell.optStringParam("shopExt");

            // An empty or missing name hides the view instead of showing blank text, and a
            // non-empty one makes it visible again after an earlier hide.
            if (TextUtils.isEmpty(shopName)) {
                this.getEssenceShopCard().getShopName().setVisibility(GONE);
            } else {
                this.getEssenceShopCard().getShopName().setVisibility(VISIBLE);
                this.getEssenceShopCard().getShopName().setText(shopName);
            }

            if (TextUtils.isEmpty(shopExt)) {
                this.getEssenceShopCard().getShopExt().setVisibility(GONE);
            } else {
                this.getEssenceShopCard().getShopExt().setVisibility(VISIBLE);
                this.getEssenceShopCard().getShopExt().setText(shopExt);
            }

            // Both images are cleared on bind, and only a completed load of the current bind sets
            // a bitmap, so a failed load or an empty URL leaves the image empty.
            this.getEssenceShopCard().getShopImg().setImageBitmap(null);
            this.getEssenceShopCard().getShopIcon().setImageBitmap(null);
            if (!TextUtils.isEmpty(shopImg)) {
                ImageLoaderManager.getImageLoaderManager(this.getContext()).loadImage(shopImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // If the view was rebound while this load ran, mBindSeq has moved past
                        // bindSeq and the bitmap belongs to another cell, so it is discarded.
                        if (bindSeq != mBindSeq) {
                            return;
                        }
                        getEssenceShopCard().getShopImg().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            if (!TextUtils.isEmpty(shopIcon)) {
                ImageLoaderManager.getImageLoaderManager(this.getContext()).loadImage(shopIcon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bindSeq != mBindSeq) {
                            return;
                        }
                        getEssenceShopCard().getShopIcon().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

            // Each tag string is handled by its form: text, an inline base64 image, or an image
            // URL.
            if (shopTags != null && shopTags.length() > 0) {
                // Clears the tags left from the previous bind before appending this cell's tags.
                this.getEssenceShopCard().setTags((Drawable[])null);
                for (int i = 0; i < shopTags.length(); i++) {
                    final String shopTag = shopTags.optString(i);
                    if (shopTag != null) {
                        // Any string shorter than 10 characters is shown as a text tag, whatever
                        // it contains. For example, "New" becomes text.
                        if (shopTag.length() < 10) {
                            this.getEssenceShopCard().appendTags(new String[]{shopTag});
                        } else if (shopTag.matches("data:image/(.*);base64,(.*)")) {
                            Bitmap bitmap = ProtocolUtil.stringToBitmap(shopTag);
                            if (bitmap != null) {
                                this.getEssenceShopCard().appendTags(new Drawable[]{new BitmapDrawable(bitmap)});
                            }
                        } else {
                            // Any other string of 10 or more characters is loaded as an image URL.
                            // The tag is appended only when its load completes and this bind is
                            // still current, so a failed load adds no tag.
                            ImageLoaderManager.getImageLoaderManager(mContext).loadImage(shopTag, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (bindSeq != mBindSeq) {
                                        return;
                                    }
                                    // Each completed load appends one drawable after whatever tags
                                    // are already present.
                                    getEssenceShopCard().appendTags(new Drawable[]{new BitmapDrawable(bitmap)});
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                    }
                }
            } else {
                // An absent or empty tag array still clears the tags, so the previous cell's tags
                // do not remain.
                this.getEssenceShopCard().setTags((Drawable[])null);
            }

            this.getEssenceShopCard().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty clickUri takes precedence, and the action is parsed only when
                    // clickUri is empty.
                    if (!TextUtils.isEmpty(clickUri)) {
                        TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                    } else {
                        BaseAction a = ProtocolUtil.parseAction(action);
                        // A Toast appears when the action cannot be parsed or its handler returns
                        // false.
                        if (a == null || !a.handleClick(getContext(), cell, ShopCardCell.this)) {
                            Toast.makeText(getContext(), ShopCardCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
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
