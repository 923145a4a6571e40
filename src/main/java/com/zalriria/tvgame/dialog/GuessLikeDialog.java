/*
 * Builds a recommendation dialog around one ZTCItem. The constructor inflates the layout, caches
 * its views and wires the two buttons. bindItem then fills in the title, price, sales, shipping,
 * product image, tips and background from the item and the given URLs. The play-again button logs
 * the item's tid and dismisses the dialog. The collect button only forwards to a CollectListener
 * set by the caller, so the dialog stays open unless that listener closes it. bindItem should run
 * before show, because the play-again handler reads the stored ztcItem and sends an empty id while
 * it is null.
 */
package com.zalriria.tvgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.utils.GameTrackUtils;

import mtopsdk.common.util.StringUtils;

/**
 * 猜你喜欢
 */
public class GuessLikeDialog extends Dialog {

    /**
     * Host activity, used for resources and to get the image loader instance.
     */
    private Activity activity;
    private RelativeLayout backgroundLayout;
    private TextView mainContentText;
    private TextView subContentText;
    private TextView titleText;
    private TextView priceText;
    private TextView soldText;
    private TextView postText;
    private TextView playAgainText;
    private TextView collectText;
    private TextView tipsText;
    private ImageView ztcImage;
    /**
     * Last item passed to bindItem; it stays null until bindItem is called.
     */
    private ZTCItem ztcItem;

    /**
     * Receives collect clicks; while it is null, collect clicks do nothing.
     */
    private CollectListener collectListener;

    public GuessLikeDialog(@NonNull Activity context) {
        super(context, R.style.tvtao_game_login_bundle_dialog);
        activity = context;
        initViews();
    }

    /**
     * 操作窗口初始化
     */
    private void initViews() {
        setContentView(R.layout.tvtao_dialog_guesslike);
        backgroundLayout = findViewById(R.id.layout_dialog_background);
        mainContentText = findViewById(R.id.txt_mian_content);
        subContentText = findViewById(R.id.txt_sub_content);
        ztcImage = findViewById(R.id.img_ztc_content);
        titleText = findViewById(R.id.txt_ztc_title);
        priceText = findViewById(R.id.txt_ztc_price);
        soldText = findViewById(R.id.txt_ztc_sold);
        postText = findViewById(R.id.txt_ztc_post);
        playAgainText = findViewById(R.id.txt_play_again);
        collectText = findViewById(R.id.img_collect_goods);
        tipsText = findViewById(R.id.txt_tips);

        // Collect gets focus when the dialog opens, so the first confirm press goes to it rather
        // than to play-again.
        collectText.requestFocus(); //默认获取焦点
        playAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty tid if play-again is pressed before any item was bound.
                GameTrackUtils.clickFullGameContinue(ztcItem!=null?ztcItem.getTid():"");
                GuessLikeDialog.this.dismiss();
            }
        });
        collectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener != null) collectListener.onCollect();
            }
        });
    }


    /**
     * 显示窗口信息
     *
     * @param ztcItem   猜你喜欢牧牛
     */
    public void bindItem(ZTCItem ztcItem, String backgroundUrl,String buttonTips) {
        this.ztcItem = ztcItem;
        titleText.setText(ztcItem.getTitle());
        // Only prices that start with ¥ get a span: for "¥39.9", the first character (the sign) is
        // set to 24, where the true flag means dip units, and the digits keep the layout's size.
        String price = ztcItem.getDiscount();
        if(price.startsWith("¥")){
            SpannableString priceSpan = new SpannableString(price);
            priceSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceText.setText(priceSpan);
        }else{
            priceText.setText(price);
        }

        soldText.setText("销量:  " + ztcItem.getSold());
        String postPrice = ztcItem.getPost();
        // Only the exact strings "0", "0.0" and "0.00" count as free shipping; any other value,
        // such as "0.000" or "5", hides the shipping line.
        if("0".equals(postPrice) || "0.0".equals(postPrice) ||"0.00".equals(postPrice)){
            postText.setText("邮费:  包邮");
        }else{
            postText.setVisibility(View.GONE);
        }


        // Appends a size suffix to the link, so a link "x.jpg" requests "x.jpg_260x260.jpg".
        String url = ztcItem.getTbgoodslink()+"_260x260.jpg";
        // The default icon is set before the load call, so the view has a picture of its own
        // before the loader delivers a result.
        ztcImage.setImageResource(R.drawable.tvgame_icon_guesslike_default);
        ImageLoaderManager.getImageLoaderManager(activity).loadImage(url, ztcImage, null);
        tipsText.setText(buttonTips);

        // With no background URL the bundled background is used directly. Otherwise the remote
        // image is fetched, the same bundled drawable is applied on failure, and the start and
        // cancel callbacks leave the current background as it is.
        if (StringUtils.isEmpty(backgroundUrl))  {
            backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_guesslike_background));
        } else {
            ImageLoaderManager.getImageLoaderManager(activity).loadImage(backgroundUrl, ImageOptionsUtil.getOptions(),new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    backgroundLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tvtao_img_game_guesslike_background));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    backgroundLayout.setBackgroundDrawable(drawable);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        String[] mainContentStrArray = activity.getResources().getStringArray(R.array.ztc_main_content);
        String[] subContentStrArray = activity.getResources().getStringArray(R.array.ztc_sub_content);
        // One index is used for both arrays, so a main line always appears with its matching sub
        // line. With 4 entries, Math.random() = 0.8 gives (int) 3.2 = 3. The index is bounded by
        // the main array's length only.
        int num = (int) (Math.random() * mainContentStrArray.length);
        mainContentText.setText(mainContentStrArray[num]);
        subContentText.setText(subContentStrArray[num]);
    }

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Callback for the collect button; the dialog calls onCollect and takes no other action
     * itself.
     */
    public interface CollectListener {
        void onCollect();
    }
}
