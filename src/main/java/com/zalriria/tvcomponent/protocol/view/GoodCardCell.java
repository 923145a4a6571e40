/*
 * Binds a product card from a cell's parameters. It fills the image, sell count, name, price,
 * shop, tags and extra message, hides each text view whose value is empty, and wires up focus
 * scaling and click handling. Each bind starts two asynchronous image loads: the main picture, and
 * a type badge drawn inline before the name through ScaledBmpDrawable. Both load callbacks check
 * mBoundImgUrl, so a load started by an earlier bind of this reused view does not overwrite the
 * current content. A click opens clickUri when it is present; otherwise it goes to the parsed
 * action, and a toast appears when nothing handles it.
 */
package com.zalriria.tvcomponent.protocol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.venuewares.GoodCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.Focus;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvTaoSDKInsideUri;
import com.zalriria.tvcomponent.R;
import com.zalriria.tvcomponent.protocol.ProtocolUtil;
import com.zalriria.tvcomponent.protocol.action.BaseAction;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodCardCell extends GoodCard implements ITangramViewLifeCycle {

    /**
     * URL of the main image from the most recent postBindView. The asynchronous load callbacks
     * compare their own URL against it, so only results for the current bind change the views.
     */
    private String mBoundImgUrl;

    public GoodCardCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(final BaseCell cell) {
        if(cell == null){
            return;
        }

        // The focus zoom depends on how many items the parent layout holds: 1 gives 1.02, 2 gives
        // 1.03, 3 gives 1.04. Any other count, or a missing parent or layout helper, keeps 1.05.
        // Gaining focus animates the scale from 1 to that amount and losing focus animates it
        // back, so both directions use the same computed amount.
        setListener(new Focus.Listener() {
            @Override
            public void onFocusChanged(boolean b, int direction, Rect rect) {
                float amount = 1.05f;
                if (cell.parent != null && cell.parent.getLayoutHelper() != null) {
                    int itemCount = cell.parent.getLayoutHelper().getItemCount();
                    if (itemCount == 1) {
                        amount = 1.02f;
                    } else if (itemCount == 2) {
                        amount = 1.03f;
                    } else if (itemCount == 3) {
                        amount = 1.04f;
                    }
                }
                if (b) {
                    VMUtil.startScaleAnim(GoodCardCell.this, 300, new float[]{1f, amount});
                } else {
                    VMUtil.startScaleAnim(GoodCardCell.this, 300, new float[]{amount, 1f});
                }
            }
        });

        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        final String clickId = cell.optStringParam("clickId");
        final String exposureId = cell.optStringParam("exposureId");
        final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

        final String goodImgUrl = cell.optStringParam("goodImg");
        String sellCount = cell.optStringParam("sellCount");
        String goodType = cell.optStringParam("goodType");
        final String goodName = cell.optStringParam("goodName");
        JSONArray goodTags = cell.optJsonArrayParam("goodTags");
        String goodPrice = cell.optStringParam("goodPrice");
        String shopName = cell.optStringParam("shopName");
        String goodExtMsg = cell.optStringParam("goodExtMsg");

        mBoundImgUrl = goodImgUrl;
        // Clearing first keeps the previous product's picture from showing while the new image
        // loads, or after that load fails.
        getEssenceGoodCard().getGoodImg().setImageBitmap(null);
        if (!TextUtils.isEmpty(goodImgUrl)) {
            // The image is cleared on bind, and only a completed load for the URL still bound
            // sets a bitmap.
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(goodImgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (goodImgUrl.equals(mBoundImgUrl)) {
                        getEssenceGoodCard().getGoodImg().setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        if (TextUtils.isEmpty(sellCount)) {
            getEssenceGoodCard().getSellCount().setVisibility(View.GONE);
        } else {
            getEssenceGoodCard().getSellCount().setVisibility(View.VISIBLE);
            // Any non-digit character means the text is already formatted, so it is shown as is. A
            // pure digit string such as 1200 goes through the sell_count_str format instead.
            if (sellCount.matches(".*[^0-9].*")) {
                getEssenceGoodCard().getSellCount().setText(sellCount);
            } else {
                String sellCountFormat = getContext().getResources().getString(R.string.sell_count_str);
                getEssenceGoodCard().getSellCount().setText(String.format(sellCountFormat, sellCount));
            }
        }
        if (TextUtils.isEmpty(goodName)) {
            getEssenceGoodCard().getGoodName().setVisibility(View.GONE);
        } else {
            getEssenceGoodCard().getGoodName().setVisibility(View.VISIBLE);
            getEssenceGoodCard().getGoodName().setGravity(Gravity.LEFT);
            getEssenceGoodCard().getGoodName().setText(goodName);
        }
        if (TextUtils.isEmpty(goodPrice)) {
            getEssenceGoodCard().getGoodPrice().setVisibility(View.GONE);
        } else {
            getEssenceGoodCard().getGoodPrice().setVisibility(View.VISIBLE);
            String rmbSign = getContext().getResources().getString(R.string.rmb_sign);
            // The rmb_sign string is prepended only when it is missing. So 99 becomes the sign
            // followed by 99, while a price that already contains the sign is left unchanged.
            if (goodPrice.contains(rmbSign)) {
                getEssenceGoodCard().getGoodPrice().setText(goodPrice);
            } else {
                getEssenceGoodCard().getGoodPrice().setText(rmbSign + goodPrice);
            }
        }
        if (TextUtils.isEmpty(shopName)) {
            getEssenceGoodCard().getShopName().setVisibility(View.GONE);
        } else {
            getEssenceGoodCard().getShopName().setVisibility(View.VISIBLE);
            getEssenceGoodCard().getShopName().setText(shopName);
        }

        // Non-empty tags are joined with the -0- separator and then split back, which drops empty
        // entries. For example, a, empty, b becomes a-0-b-0- and then the array a, b. A tag that
        // itself contains -0- ends up as several tags. With no tags, or only empty ones, setTags
        // receives null.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; goodTags != null && i < goodTags.length(); i++) {
            String tag = goodTags.optString(i);
            if (!TextUtils.isEmpty(tag)) {
                buffer.append(tag + "-0-");
            }
        }
        String tagStr = buffer.toString();
        if (TextUtils.isEmpty(tagStr)) {
            getEssenceGoodCard().setTags((String[])null);
        } else {
            getEssenceGoodCard().setTags(tagStr.split("-0-"));
        }

        if (TextUtils.isEmpty(goodExtMsg)) {
            getEssenceGoodCard().getGoodExtMsg().setVisibility(View.GONE);
        } else {
            getEssenceGoodCard().getGoodExtMsg().setVisibility(View.VISIBLE);
            getEssenceGoodCard().getGoodExtMsg().setText(goodExtMsg);
        }

        // The goodType value is loaded as an image URL; once it is ready, it is placed as an
        // inline badge in front of the name.
        if (!TextUtils.isEmpty(goodType)) {
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(goodType, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The main image URL serves as the staleness check, so the badge is dropped if
                    // the view has been rebound to another product in the meantime.
                    if (!goodImgUrl.equals(mBoundImgUrl)) {
                        return;
                    }
                    // The two placeholder characters at offsets 0 to 2 are covered by the
                    // ImageSpan, so the badge takes their place in front of goodName.
                    SpannableString ss = new SpannableString("[]" + goodName);
                    Drawable drawable = new ScaledBmpDrawable(bitmap);
                    // The badge height is the name's line height minus 4. It is centred
                    // vertically, and its width keeps the bitmap's aspect ratio. For a line height
                    // of 30 and a 2:1 bitmap: bmpH is 26, top is 15 - 13 = 2, and the bounds are
                    // 0, 2, 52, 28. ScaledBmpDrawable stretches the bitmap to these bounds on its
                    // first draw.
                    float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f;
                    int h = getEssenceGoodCard().getGoodName().getLineHeight();
                    int _2 = 2;
                    int bmpH = h - _2 * 2;
                    int top = h / 2 - bmpH / 2;
                    drawable.setBounds(0, top, (int)(bmpH * ratio) + 0, bmpH + top);
                    ss.setSpan(new ImageSpan(drawable), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    getEssenceGoodCard().getGoodName().setText(ss);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        // clickUri takes priority. Only without it is the JSON action parsed and asked to handle
        // the click. A toast appears when no action is parsed or when handleClick returns false.
        getEssenceGoodCard().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(clickUri)) {
                    TvTaoSDKInsideUri.showViewForUri(getContext(), clickUri);
                } else {
                    BaseAction _action = ProtocolUtil.parseAction(action);
                    boolean consume = false;
                    if (_action != null) {
                        consume = _action.handleClick(getContext(), cell, GoodCardCell.this);
                    }
                    if (!consume) {
                        Toast.makeText(getContext(), GoodCardCell.class.getSimpleName() + " onClick unhandled ！ ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Launches the detail activity by class name, passing itemId as an intent extra.
     */
    public void openDetailAct(String itemId) {

        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.zalriria.tvvenue.activity.FullDetailActivity");
        intent.putExtra("itemId", itemId);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if(getContext() instanceof Activity){

        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        getContext().startActivity(intent);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

}
