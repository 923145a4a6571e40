/*
 * Renders one recommended goods card as a FrameLayout, in a vertical or horizontal layout chosen
 * once when the view is built. Both constructors settle the orientation before initViews inflates
 * the matching layout and caches the cover, title and price views. setData fills those views,
 * records an exposure event whose kind depends on a login check, and loads the cover image
 * asynchronously. loadBackground separately sets the card's own background from a URL, falling
 * back to a drawable that matches the orientation.
 */
package com.zalriria.tvgame.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.common.widget.round.RoundedImageView;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.GameTrackUtils;
import com.zalriria.tvgame.utils.LoginChecker;

public class GameZtcComponent extends FrameLayout {
    private View rootView;
    private Context context;

    private RoundedImageView coverImage;

    private TextView titleView;

    private TextView priceView;

    /**
     * Fixed at construction. It picks the inflated layout and the fallback background, and turns
     * on the sales and postage rows in setData.
     */
    private boolean vertical;

    /**
     * Used when the card is created in code, so the orientation comes from the argument instead of
     * XML attributes.
     */
    public GameZtcComponent(@NonNull Context context, boolean isVertical) {
        super(context);
        this.context = context;
        this.vertical = isVertical;
        initViews();
    }

    public GameZtcComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads isVertical from XML, defaulting to horizontal, and recycles the TypedArray before
     * inflating, because initViews depends on vertical already being set.
     */
    public GameZtcComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameZtcComponent, defStyleAttr, 0);
        vertical = typedArray.getBoolean(R.styleable.GameZtcComponent_isVertical, false);
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        int resId;
        if (vertical) {
            resId = R.layout.tvtao_component_game_ztc_v;
        } else {
            resId = R.layout.tvtao_component_game_ztc_h;
        }
        // With attachToRoot true, inflate returns the root passed in, so rootView is this
        // component itself and later background calls paint the whole card.
        rootView = LayoutInflater.from(context).inflate(resId, this, true);

        coverImage = findViewById(R.id.img_ztc_content);
        titleView = findViewById(R.id.txt_ztc_title);
        priceView = findViewById(R.id.txt_price);

    }

    /**
     * A failed load and a null bitmap both fall back to the drawable for the current orientation.
     * Start and cancel are ignored, so a cancelled load leaves the previous background in place.
     */
    public void loadBackground(String url) {
        ImageLoader.getInstance().loadImage(url, ImageOptionsUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (vertical) {
                    rootView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_guesslike_background_v));
                } else {
                    rootView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_guesslike_background_h));
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    if (vertical) {
                        rootView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_guesslike_background_v));
                    } else {
                        rootView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvtao_img_half_guesslike_background_h));
                    }
                } else {
                    rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    public void setData(ZTCItem item) {
        final String tbgoodslink = item.getTbgoodslink();
        String title = item.getTitle();
        String price = item.getPrice();
        final String tid = item.getTid();
        // The login check chooses the exposure event: online() records the logged-in variant and
        // offline() the not-logged-in one, both keyed by the item's tid.
        LoginChecker.check(new LoginChecker.ICheck() {
            @Override
            public void online() {
                GameTrackUtils.exposeHalfGameLoginRecommendItem(tid);
            }

            @Override
            public void offline() {
                GameTrackUtils.exposeHalfGameNoLoginRecommendItem(tid);
            }
        });
        // Loaded without display options. Only a completed load sets the cover, so after a failure
        // the image view keeps whatever it showed before.
        ImageLoader.getInstance().loadImage(tbgoodslink, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                coverImage.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        titleView.setText(title);
        priceView.setText(price);
        // The sales and postage rows are looked up only in this branch, so only the vertical
        // layout has to contain them.
        if (vertical) {
            ((TextView) findViewById(R.id.txt_sales)).setText("销量:  " + item.getSold());
            String post = item.getPost();
            TextView postView = findViewById(R.id.txt_post);
            // Putting the constant first in equals keeps a null post from throwing. For example,
            // "0.00" shows the fixed postage line, while "8" or null hides the row with GONE so it
            // takes no space.
            if ("0".equals(post) || "0.0".equals(post) || "0.00".equals(post) || "包邮".equals(post)) {
                postView.setText("邮费:  包邮");
                postView.setVisibility(VISIBLE);
            } else {
                postView.setVisibility(GONE);
            }
        }
    }

}
