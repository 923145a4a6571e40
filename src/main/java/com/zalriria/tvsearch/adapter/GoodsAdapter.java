/*
 * Shows search results in a RecyclerView as one list with three row kinds: a login header at
 * position 0, a title row for items typed "sdk_recommend", and goods cards for every other item.
 * Adapter position p maps to goodItems index p - 1 because the header sits in front. Binding a
 * title row records its position in recommendPosition, and goods clicks are tracked against it.
 * Goods rows load a resized picture first and fall back to the plain URL. The header rebuilds its
 * login or logout view and click handling each time it is bound.
 */
package com.zalriria.tvsearch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.FormatUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.CustomConfirmDialog;
import com.zalriria.common.widget.round.RoundedImageView;
import com.zalriria.tvsearch.analytics.SearchUtTracker;
import com.ut.mini.UTPageHitHelper;
import com.yunos.tvsearch.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @描述: 商品列表适配器类
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "a";

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * the goods click handler uses it to start the detail screen.
     */
    private Context context;
    private List<GoodItem> goodItems;
    /**
     * May be RecyclerView.NO_POSITION (-1) if the holder was not attached to an adapter position
     * when it was bound.
     */
    private int lastBindPosition;
    /**
     * Starts at Integer.MAX_VALUE, so until a title row is bound no goods row counts as following
     * the recommendation title. It is not reset when setGoodItems swaps the list.
     */
    private int recommendPosition = Integer.MAX_VALUE;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 is the login header, 1 is the recommendation title and 2 is a goods card,
        // matching getItemViewType. Any other type would return a null holder.
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_header_title, parent, false);
            viewHolder = new LoginHeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_goods, parent, false);
            viewHolder = new GoodsViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Recorded before the type check, so it also tracks header and title rows.
        lastBindPosition = holder.getAdapterPosition();
        if (holder instanceof GoodsViewHolder) {
            // The header takes position 0, so adapter position 3 reads goodItems.get(2).
            final GoodItem item = goodItems.get(position - 1);
            ((GoodsViewHolder) holder).bindItem(item);
            // The focus listener is set again on every bind, so a recycled view always acts for
            // its current holder. A focused card grows by 5% and shows its focus background;
            // losing focus undoes both.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && v.equals(holder.itemView)) {
                        ((GoodsViewHolder) holder).focusBgView.setVisibility(View.VISIBLE);
                        v.setScaleX(1.05f);
                        v.setScaleY(1.05f);
                    } else {
                        ((GoodsViewHolder) holder).focusBgView.setVisibility(View.GONE);
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Sets a tracking page name only when none is current, so the click event
                    // below has a page to belong to.
                    if (TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
                        UTAnalyUtils.utUpdatePage(context, "biankanbianmai",
                                "tvsearch", UTAnalyUtils.ProgramName, null);
                    }


                    // Rows after the recommendation title are logged with the recommend flag
                    // "true" and an index shifted down by one to skip the title. With the title at
                    // 4, a card at 5 is logged as index 4 and "true", while a card at 3 is logged
                    // as index 3 and "false".
                    if (holder.getAdapterPosition() > recommendPosition) {
                        SearchUtTracker.clickItemList(item.getTid(), item.getShopId(), item.getTitle(),
                                "ztc".equals(item.getType()) ? "true" : "false", "true", (holder.getAdapterPosition() - 1));
                    } else {
                        SearchUtTracker.clickItemList(item.getTid(), item.getShopId(), item.getTitle(),
                                "ztc".equals(item.getType()) ? "true" : "false", "false", holder.getAdapterPosition());
                    }
                    Intent intent = new Intent();
                    // The detail screen is named by a class-name string, so it is resolved when
                    // the activity starts and not when this code compiles. The item's tid is the
                    // only extra passed.
                    intent.setClassName(context, "com.zalriria.tvvenue.activity.FullDetailActivity");
                    intent.putExtra("itemId", item.getTid());
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof GoodsAdapter.LoginHeaderViewHolder) {
            ((GoodsAdapter.LoginHeaderViewHolder) holder).refreshLoginState();
        } else {
            // Only the title holder reaches this branch, because there are three view types.
            recommendPosition = holder.getAdapterPosition();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the login header. Otherwise the count is the item
        // count plus one for the header, so an empty list still shows the header.
        return goodItems == null ? 0 : goodItems.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (("sdk_recommend").equals(goodItems.get(position - 1).getType())) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Redraws everything with notifyDataSetChanged. The list is kept by reference, so later
     * changes made to it by the caller show up on the next bind.
     */
    public void setGoodItems(List<GoodItem> items) {
        this.goodItems = items;
        notifyDataSetChanged();
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }

    public int getLastBindPosition() {
        return lastBindPosition;
    }


    /**
     * 好货推荐标题
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The title text is fixed when the holder is created and is not taken from the item.
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            titleText.setText("好货推荐");
        }
    }

    /**
     * 商品
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Built lazily once for each holder and reused when a row has no picture URL.
         */
        private Drawable defaultDrawable;

        private Context context;
        private View focusBgView;
        private ImageView picImage;
        private TextView payNumText;
        private TextView titleText;
        private TextView priceText;
        private View adView;

        private ImageView shopTagImage;

        /**
         * The URL of the item this holder shows now. Image callbacks compare their URL with it and
         * do nothing when the holder has been rebound to a different item.
         */
        private String boundPicUrl;

        GoodsViewHolder(View itemView) {
            super(itemView);

            this.context = itemView.getContext();
            focusBgView = itemView.findViewById(R.id.v_goods_focus_bg);
            picImage = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            payNumText = (TextView) itemView.findViewById(R.id.tv_goods_pay_num);
            titleText = (TextView) itemView.findViewById(R.id.tv_goods_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            adView = itemView.findViewById(R.id.v_goods_ad);
            shopTagImage = (ImageView) itemView.findViewById(R.id.img_shop_tag);
            applyDefaultImage();
        }

        /**
         * 绑定默认图片
         */
        private void applyDefaultImage() {
            if (defaultDrawable == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tvtao_image_default);
                // The +0.5f rounds the pixel sizes to the nearest integer, because the cast alone
                // would truncate.
                defaultDrawable = DrawableUtil.getImageLoadErrorDrawable(context.getResources().getColor(R.color.tvtao_white_15), bitmap,
                        (int) (context.getResources().getDimension(R.dimen.dp_156) + 0.5f), (int) (context.getResources().getDimension(R.dimen.dp_30) + 0.5f));
            }
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The placeholder is set as the background, so a loaded bitmap set as the image
                // covers it.
                picImage.setBackground(defaultDrawable);
            } else {
                picImage.setBackgroundDrawable(defaultDrawable);
            }
        }

        /**
         * 展示item
         */
        public void bindItem(final GoodItem item) {
            String picUrl = item.getPicUrl();
            // Must be set before loadPicture starts, because the load callbacks check it.
            boundPicUrl = picUrl;
            String suPicUrl;
            if (!TextUtils.isEmpty(picUrl)) {
                // Asks for a 320x320 JPEG version by adding a suffix to the URL. If that load
                // fails, loadFallbackPicture requests picUrl itself.
                suPicUrl = picUrl + "_320x320.jpg";
                loadPicture(picImage, picUrl, suPicUrl);
            } else {
                applyDefaultImage();
            }

            TvBuyLog.i(TAG, "picUrl = " + picUrl + " , title = " + item.getTitle());

            applyTitle(item.getTitle(), item.getTagPicUrl());
            // "ztc" items take their price from saleprice and their count from sell, and show the
            // ad badge. Other items use discount and sold and hide the badge.
            if ("ztc".equals(item.getType())) {
                priceText.setText(FormatUtil.formatPrice(item.getSaleprice(), "¥#.##"));
                payNumText.setText(formatSoldCount(item.getSell()));
                adView.setVisibility(View.VISIBLE);
            } else {
                payNumText.setText(formatSoldCount(item.getSold()));
                priceText.setText(FormatUtil.formatPrice(item.getDiscount(), "¥#.##"));
                adView.setVisibility(View.GONE);
            }
        }

        /**
         * 付款人数规范化,如：10000-->1.00万人付款
         */
        private String formatSoldCount(String sell) {
            int count = 0;
            try {
                // Null or non-numeric input falls back to 0 and shows "0人付款".
                count = Integer.parseInt(sell);
            } catch (Exception e) {
            }
            // Counts under 1000, negative ones included, are shown exactly.
            if (count < 1000) {
                return count + "人付款";
            }
            // Formats to three decimals of ten-thousands and then drops the last digit, which
            // leaves two places. 10000 gives "1.000", shown as "1.00万人付款"; 1500 gives "0.150",
            // shown as "0.15万人付款".
            DecimalFormat df = new DecimalFormat("0.000");
            String formatted = df.format(count / 10000d);
            return formatted.substring(0, formatted.length() - 1) + "万人付款";
        }

        private void loadPicture(ImageView imageView, String picUrl, String suPicUrl) {
            ImageLoaderManager.getImageLoaderManager(context).loadImage(suPicUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Clears the old bitmap while loading so a recycled card does not briefly show
                    // the previous item's picture, but only if this URL is still bound.
                    if(imageView != null && TextUtils.equals(picUrl, boundPicUrl))
                        imageView.setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Falls back only if the holder still shows this item; a stale failure does
                    // nothing.
                    if (TextUtils.equals(picUrl, boundPicUrl)) {
                        loadFallbackPicture(imageView, picUrl);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if(bitmap != null && TextUtils.equals(picUrl, boundPicUrl))
                    {
                        {
                            if(imageView != null){
                                imageView.setImageBitmap(bitmap);
                                // The white background replaces the placeholder drawable behind
                                // the loaded picture.
                                imageView.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        /**
         * image load fail, use original picture url load image.
         */
        private void loadFallbackPicture(ImageView imageView, String orgPicUrl) {
            // Loads orgPicUrl as given, with no size suffix. A failure here has no further
            // fallback, so any bitmap set by an earlier load is left in place.
            ImageLoaderManager.getImageLoaderManager(context).loadImage(orgPicUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if(imageView != null && TextUtils.equals(orgPicUrl, boundPicUrl))
                        imageView.setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Same staleness check as loadPicture, this time against the original URL.
                    if(bitmap != null && TextUtils.equals(orgPicUrl, boundPicUrl))
                    {
                        {
                            if(imageView != null){
                                imageView.setImageBitmap(bitmap);
                                imageView.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        private void applyTitle(String title, String tagPicUrl) {
            // An empty title returns before titleText is touched, so a recycled card keeps the
            // text it showed before.
            if (StringUtil.isEmpty(title)) {
                return;
            }
            // Strips the highlight span markup from the title so the raw tags are not shown as
            // text.
            if (title.contains("span")) {
                title = title.replaceAll("<span class=H>", "").replaceAll("</span>", "");
            }
            titleText.setText(title);
            // The shop tag is always hidden; tagPicUrl is not read.
            shopTagImage.setVisibility(View.GONE);
        }
    }

    /**
     * 登录部分
     */
    static class LoginHeaderViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private FrameLayout loginLayout;
        private LinearLayout userInfoLayout;
        private RoundedImageView profileImage;
        private TextView loginText;

        public LoginHeaderViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up in refreshLoginState and not here, so they are found again
            // on every bind.
            this.rootView = itemView;
        }

        /**
         * 刷新登录状态
         */
        private void refreshLoginState() {
            loginLayout = (FrameLayout) rootView.findViewById(R.id.fl_login_layout);
            userInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
            profileImage = (RoundedImageView) rootView.findViewById(R.id.iv_profile_photo);
            loginText = (TextView) rootView.findViewById(R.id.tv_login);
            // Styles and listeners are rebuilt on every refresh, which replaces those set by
            // earlier binds.
            applyStyles(rootView.getContext());
            if (!UserManager.isLogin()) {
                showLoggedOutState();
            } else if (UserManager.isLogin()) {
                loginText.setText(UserManager.getNickName());
                profileImage.setVisibility(View.VISIBLE);
                loginText.setGravity(Gravity.CENTER_VERTICAL);
                String profilePhotoUrl = UserManager.getProfilePhoto(rootView.getContext());
                // The default photo is set first so it shows until the async load finishes, or
                // stays if there is no photo URL.
                profileImage.setImageResource(R.drawable.tvtao_default_profile_photo);
                if (!TextUtils.isEmpty(profilePhotoUrl)) {
                    ImageLoaderManager.getImageLoaderManager(rootView.getContext()).
                            displayImage(profilePhotoUrl, profileImage);
                }
            }
            // The click checks login state when the click happens, not when the row was bound. A
            // logged-in user gets a confirm dialog; a logged-out user opens the login screen.
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.isLogin()) {
                        CustomConfirmDialog confirmDialog = new CustomConfirmDialog.Builder(rootView.getContext()).
                                setMessage("是否退出当前账号?").
                                setPositiveButton("暂不退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).
                                setNegativeButton("确定退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        logout(rootView.getContext());
                                    }
                                }).create();
                        confirmDialog.show();
                    } else {
                        rootView.getContext().startActivity(new Intent(rootView.getContext(), FullLoginActivity.class));
                    }
                }
            });
        }

        private void showLoggedOutState() {
            loginText.setText(R.string.tvtao_login_text);
            loginText.setGravity(Gravity.CENTER);
            profileImage.setVisibility(View.GONE);
        }

        /**
         * 退出登录
         */
        private void logout(Context context) {
            UserManager.logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i, String s, String s1) {
                    // Only this view is switched back to the logged-out look; other rows are not
                    // rebound.
                    showLoggedOutState();
                }

                @Override
                public void onFailure(int i, String s) {
                    // A failed logout only writes a log entry, so the header still shows the
                    // logged-in state.
                    Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
                }
            }, context);
        }

        /**
         * 更新ui
         */
        private void applyStyles(final Context context) {
            loginLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus is turned into the selected state, because the colour and drawable
                    // state lists below key on state_selected.
                    loginLayout.setSelected(hasFocus);
                }
            });
            int normalColor = context.getResources().getColor(R.color.color617386);
            int[] colors = new int[]{context.getResources().getColor(R.color.text_color_white), normalColor};
            // The selected entry must come first: the empty state array matches any state, and the
            // first match wins, so putting it first would hide the white selected colour.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[0]
            };
            /**
             * 设置文字颜色
             */
            ColorStateList csl = new ColorStateList(states, colors);
            loginText.setTextColor(csl);

            int normalStrokeColor = context.getResources().getColor(R.color.color617386);
            int selectedStrokeColor = context.getResources().getColor(R.color.colorff7700);

            StateListDrawable loginLayoutSLDrawable = new StateListDrawable();
            // Selected shows a solid orange rounded shape with no stroke; the default further down
            // shows a filled rounded shape with a 2dp stroke. Order matters for the same
            // first-match reason as the colour list.
            loginLayoutSLDrawable.addState(new int[]{android.R.attr.state_selected}, DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_20), selectedStrokeColor, 0, 0));
            loginLayoutSLDrawable.addState(new int[0], DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_20), context.getResources().getColor(R.color.color4c1d344d), context.getResources().getDimensionPixelOffset(R.dimen.dp_2), normalStrokeColor));

            StateListDrawable userInfoLayoutSLDrawable = new StateListDrawable();
            userInfoLayoutSLDrawable.addState(new int[]{android.R.attr.state_selected}, DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_20), selectedStrokeColor, 0, 0));
            userInfoLayoutSLDrawable.addState(new int[0], DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_20), context.getResources().getColor(R.color.color4c1d344d), context.getResources().getDimensionPixelOffset(R.dimen.dp_2), normalStrokeColor));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // userInfoLayout gets the drawable built for the login layout; the drawable shows
                // its selected look only when userInfoLayout itself is selected.
                userInfoLayout.setBackground(loginLayoutSLDrawable);
            } else {
                userInfoLayout.setBackgroundDrawable(loginLayoutSLDrawable);
            }

        }

    }
}
