/*
 * A focusable TV card built on ConstraintLayout shows a poster, a title, a description and badges
 * for score, update text, now-playing and a corner mark; the badges are inflated from ViewStubs
 * only when first needed. Bit flags held in mStyle pick the layout, and on focus the title and
 * description lift over the poster's bottom edge while the card scales. Poster loads go through
 * one shared runnable posted 100 ms later, so rapid calls collapse into a single load. The
 * runnable is posted again on attach and whenever the host fragment becomes visible, and it is
 * cancelled on detach or hide. When the model carries an ad id and no ad has been shown yet, the
 * card requests a pit ad, shows its image, and runs a one-second countdown in which DPAD_CENTER
 * opens an AdvertFragment; the countdown ending, the dialog closing or a reload all restore the
 * normal poster and record the model id in StringListHelper.
 */
package com.nornezo.tv.page.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.PlayTipView;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.fragment.AdvertFragment;
import com.nornezo.tv.page.home.fragment.BaseUILazyFragment;
import com.nornezo.tv.page.home.lvideo.LVideoFragment;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.CornerAndScoreUtils;
import com.nornezo.tv.util.GlideImageHelper;
import com.nornezo.tv.util.StringListHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.collection.ArrayMap;
import sta.config.FeatureFlags;
import io.reactivex.android.schedulers.AndroidSchedulers;
import sta.util.PreferenceHelper;
import sta.util.StringUtils2;

/**
 * The public int constants are single bits meant to be ORed into one style value, given either
 * through the XML style attribute or through setupStyle; hasStyle then tests each bit.
 */
public class CardView1 extends ConstraintLayout {

    /**
     * 描述信息不指定样式
     */
    public final static int descUnspeciled = 0x01;
    /**
     * 描述信息隐藏
     */
    public final static int descHidden = 0x02;
    /**
     * 描述信息始终显示
     */
    public final static int descAlways = 0x04;
    /**
     * 标题长度设置为两行
     */
    public final static int title_twoline = 0x08;
    /**
     * 标题显示在海报中
     */
    public final static int title_pos_in_poster = 0x10;
    /**
     * 标题始终隐藏
     */
    public final static int title_hidden_always = 0x20;
    /**
     * 标题闲时隐藏
     */
    public final static int title_hidden_normal = 0x40;
    /**
     * 更新信息右对齐
     */
    public final static int update_align_right = 0x80;
    /**
     * Poster image; its width and height come from the XML attributes or from the code
     * constructor, and its bottom edge is the reference line for every focus translation.
     */
    private ImageView mPoster;
    private TextView mTitle;
    private TextView mDesc;
    /**
     * Focus scale factor, read from attribute index 1 (default 1.0) or passed to the code
     * constructor; only a value above 1.0 triggers the scale animation and text-size correction.
     */
    private Float mFocusScale;
    /**
     * Base text sizes in pixels, from the s_18sp and s_17sp dimensions; fixedTextSize restores
     * them on focus and shrinks them relative to the scale off focus.
     */
    private int Title_TextSize;
    private int Desc_TextSize;
    /**
     * Upward lift, from the d_33dp dimension, applied to the title on focus; it is measured from
     * the poster's bottom edge.
     */
    private int mTitleFocusOffset;
    /**
     * Description height from d_55dp, used as a marker: setDesc and updateStyle set it for an
     * empty description, and setDesc compares against it to know which height is current.
     */
    private int mDescEmptyHeight;
    /**
     * Extra 3dp gap that puts the description and the badges slightly above the lifted title.
     */
    private int mDescOffsetMore;
    private boolean mIsScaleBringToFront;
    private TextView mScore;
    private TextView mCorner;
    private PlayTipView mIsPlaying;
    private TextView mUpdateMsg;
    /**
     * Bitset built from the public style constants; updateStyle ORs in descUnspeciled when no
     * description bit is set.
     */
    private int mStyle;
    /**
     * Last value passed to setIsPlaying, recorded even in child mode where no badge is shown.
     */
    public boolean isPlaying;
    /**
     * Resting translationY of the update and playing badges; it is 0, or mDescOffsetMore once
     * either badge has been anchored above the title, and unfocus returns both badges to it.
     */
    private int mUpdateInitTranslate = 0;
    /**
     * True only when the UI.Mode.Child flag is enabled and the context is a HomeChildrenActivity;
     * it selects the child layout and turns off the badges and the style logic.
     */
    private boolean mIsInChildMode = false;
    private String posterUrl = "";
    private boolean isRound = false;
    /**
     * Poster load mode set by the three-argument setPoster; 1 selects the sized loader. Like
     * isRound, it stays in place across later setPoster calls that don't pass it.
     */
    private int isCut = 0;
    private int mRoundCorner;
    /**
     * Ad id parsed from the last model that carried one; calls without an ad id leave it
     * unchanged, and only ad requests read it.
     */
    private int mPitAd = -989;
    /**
     * Set on each ad-model load from whether StringListHelper already holds the model id.
     */
    private boolean isReload;//控制重新加载，为true就不请求广告数据
    /**
     * Host fragment, looked up on the first attach only and kept after that; it supplies the
     * visibility check and the activity used to show the ad dialog.
     */
    private Fragment fragment;
    /**
     * Scratch map from each fragment's root view to its fragment; findSupportFragment fills it and
     * empties it again on every lookup.
     */
    private final ArrayMap<View, Fragment> tempViewToSupportFragment = new ArrayMap<>();
    /**
     * Registered with the host fragment while the card is attached, so a load skipped while the
     * fragment was hidden is retried once it becomes visible.
     */
    private BaseUILazyFragment.UserVisibleHintChangeListener visibleHintChangeListener = new BaseUILazyFragment.UserVisibleHintChangeListener() {
        @Override
        public void onUserVisibleHintChange(boolean isUserVisibleHint) {
            if (isUserVisibleHint) {
                // The same 100 ms delay as setPoster, reusing whatever model the runnable last
                // received.
                postDelayed(setPosterRunable, 100);
            }else {
                // Cancels a queued load so a hidden page does not start one.
                removeCallbacks(setPosterRunable);
            }
        }
    };
    /**
     * This single runnable instance lets removeCallbacks cancel any earlier pending load. Each
     * setPoster call sets its model, which is null when the call carries no ad id.
     */
    private LoadPostRunnable setPosterRunable = new LoadPostRunnable() {

        // Read when run fires, so the model from the most recent setPoster call wins.
        private AssetsDataModel assetsDataModel = null;

        @Override
        public LoadPostRunnable setParam(AssetsDataModel assetsDataModel) {
            this.assetsDataModel = assetsDataModel;
            return this;
        }

        @Override
        public void run() {
            setPoster(assetsDataModel);
        }
    };
    /**
     * Countdown subscription from startAd; stopDisposable disposes it and sets it back to null.
     */
    private Disposable disposable = null;

    /**
     * Layout-inflation path; init reads the styleable attributes and applies the style.
     */
    public CardView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CardView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 代码构建
     *
     * @param context
     * @param params
     * @param hWidth  海报宽度
     * @param height  海报高度
     * @param scale   放大倍数
     */
    public CardView1(Context context, ViewGroup.LayoutParams params, int hWidth, int height, float scale, boolean scaleBringToFront) {
        // Code-built path: init(null) returns before reading attributes and before updateStyle, so
        // mStyle stays 0 unless setupStyle is called afterwards.
        super(context);
        setLayoutParams(params);
        init(null);
        mFocusScale = scale;
        mIsScaleBringToFront = scaleBringToFront;
        // The poster's params are ConstraintLayout ones because the inflated layout attaches it
        // directly to this card.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPoster.getLayoutParams();
        layoutParams.width = hWidth;
        layoutParams.height = height;
        mPoster.setLayoutParams(layoutParams);
    }

    /**
     * 初始化
     *
     * @param attrs
     */
    private void init(@Nullable AttributeSet attrs) {
        // Blocking descendant focus keeps focus on the card itself, so its own onFocusChanged
        // drives all the focus visuals.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Child mode needs both the feature flag and a HomeChildrenActivity context; any other
        // host clears it before the layout is chosen.
        mIsInChildMode = FeatureFlags.isEnabled("UI.Mode.Child");
        if (mIsInChildMode && !(getContext() instanceof HomeChildrenActivity)) {
            mIsInChildMode = false;
        }
        if (mIsInChildMode && getContext() instanceof HomeChildrenActivity) {
            LayoutInflater.from(getContext()).inflate(R.layout.cardview_child, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.cardview1, this, true);
        }
        // These three views come from whichever layout was inflated; the badges are looked up
        // later through their ViewStubs.
        mPoster = (ImageView) findViewById(R.id.poster);
        mTitle = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.desc);
        // Pixel dimensions are read before the attrs check, so code-built cards get them too.
        Title_TextSize = getResources().getDimensionPixelSize(R.dimen.s_18sp);
        Desc_TextSize = getResources().getDimensionPixelSize(R.dimen.s_17sp);
        mTitleFocusOffset = getResources().getDimensionPixelSize(R.dimen.d_33dp);
        mDescEmptyHeight = getResources().getDimensionPixelSize(R.dimen.d_55dp);
        mDescOffsetMore = getResources().getDimensionPixelSize(R.dimen.d_3dp);
        mRoundCorner = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        if (attrs == null) {
            return;
        }
        // Attributes are read by index: 3 width, 2 height, 1 focus scale, 0 bring-to-front and 4
        // style; width or height -1 (the default) equals MATCH_PARENT, and the default style 0x01
        // is descUnspeciled.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CardView1);
        int w = ta.getDimensionPixelSize(3, -1);
        int h = ta.getDimensionPixelSize(2, -1);
        mFocusScale = ta.getFloat(1, 1.0f);
        mIsScaleBringToFront = ta.getBoolean(0, true);
        mStyle = ta.getInt(4, 0x01);
        // The TypedArray is recycled as soon as its values are copied out, before any layout work.
        ta.recycle();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPoster.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mPoster.setLayoutParams(layoutParams);
        if (mIsInChildMode) {
            // The child layout can carry a cover view that must match the poster size; it is
            // skipped when absent.
            View coverView = findViewById(R.id.cover);
            if (coverView != null) {
                ConstraintLayout.LayoutParams coverLayoutParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
                coverLayoutParams.width = w;
                coverLayoutParams.height = h;
                coverView.setLayoutParams(coverLayoutParams);
            }
        }
        updateStyle();

    }

    /**
     * Clears per-item state for reuse: hides the badges, empties the text and cancels the poster
     * request. Style, translations and the pending load runnable are left as they are.
     */
    public void reset() {
        if (mScore != null) {
            mScore.setVisibility(GONE);
        }
        if (mUpdateMsg != null) {
            mUpdateMsg.setVisibility(GONE);
        }

        if (mCorner != null) {
            mCorner.setVisibility(GONE);
        }
        if (mTitle != null) {
            mTitle.setText("");
        }
        if (mDesc != null) {
            mDesc.setText("");
        }
        if (mIsPlaying != null) {
            mIsPlaying.setVisibility(GONE);
        }
        // Glide's clear cancels any in-flight load into the poster and releases its image.
        Glide.with(mPoster).clear(mPoster);
    }

    /**
     * Replaces the whole style value; updateStyle only applies the flags now set and does not undo
     * layout changes made under earlier flags, and a title it has removed stays removed.
     */
    public void setupStyle(int style) {
        mStyle = style;
        updateStyle();
    }


    public void setPoster(String posterUrl, AssetsDataModel assetsDataModel) {
        this.posterUrl = posterUrl;
        // Only a model with a non-empty ad id goes into the runnable; Integer.parseInt throws
        // NumberFormatException for a non-numeric id. Any other model is replaced by null, which
        // means a plain poster load.
        if (assetsDataModel != null && !StringUtils2.isEmpty(assetsDataModel.getAdId())) {
            mPitAd = Integer.parseInt(assetsDataModel.getAdId());
            setPosterRunable.setParam(assetsDataModel);
        } else {
            setPosterRunable.setParam(null);
        }
        // Removing before posting means only the newest request survives; for example, three calls
        // within 100 ms produce one load with the third URL.
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);

    }

    //额外传入 isCut 标记，为 1 时使用另一种加载方式
    public void setPoster(String posterUrl, int cut, AssetsDataModel assetsDataModel) {
        // Same flow as the two-argument overload, plus isCut, which stays set for later calls.
        this.posterUrl = posterUrl;
        this.isCut = cut;
        if (assetsDataModel != null && !StringUtils2.isEmpty(assetsDataModel.getAdId())) {
            mPitAd = Integer.parseInt(assetsDataModel.getAdId());
            setPosterRunable.setParam(assetsDataModel);
        } else {
            setPosterRunable.setParam(null);
        }
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    //少儿模式下圆角
    public void setPoster(String posterUrl, boolean isRound, AssetsDataModel assetsDataModel) {
        // Same flow again, plus isRound, which also stays set and forces rounded loading from then
        // on.
        this.posterUrl = posterUrl;
        this.isRound = isRound;
        if (assetsDataModel != null && !StringUtils2.isEmpty(assetsDataModel.getAdId())) {
            mPitAd = Integer.parseInt(assetsDataModel.getAdId());
            setPosterRunable.setParam(assetsDataModel);
        } else {
            setPosterRunable.setParam(null);
        }
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    //加载封面
    private void initPoster() {
        //少儿模式或圆角逻辑处理
        if (mIsInChildMode || isRound) {
            // Rounded path: corners use the d_20dp radius, and the same drawable serves as
            // placeholder and error image; RESOURCE disk caching stores the transformed result.
            RequestOptions options = new RequestOptions().error(R.drawable.bg_children_corner_defalut)
                    .placeholder(R.drawable.bg_children_corner_defalut)
                    .transform(new RoundedCorners(mRoundCorner))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideImageLoader.with(mPoster).load(posterUrl).apply(options).into(mPoster);
        } else {
            // Square path: isCut 1 uses GlideImageHelper's sized loader, and any other value uses
            // the plain URL loader.
            if (isCut == 1) {
                GlideImageHelper.loadUrlSizedImage(posterUrl, mPoster);
            } else {
                GlideImageHelper.loadUrlImage(posterUrl, mPoster);
            }
        }
    }

    /**
     * @param anchor   a view from anywhere in fragment's view hierarchy
     * @param activity host activity
     * @return fragment from anchor findable on host activity
     */
    private Fragment findSupportFragment(@NonNull View anchor, @NonNull androidx.fragment.app.FragmentActivity activity) {
        // Finds the nearest fragment whose root view is an ancestor of anchor, or anchor itself.
        // It maps every fragment's root view, nested ones included, and then walks up the parent
        // chain. Example: a card inside fragment B's view, which sits inside fragment A's view,
        // meets B's root first and returns B. The walk stops at the activity content view, which
        // is never looked up itself, or at a non-View parent, and then returns null.
        tempViewToSupportFragment.clear();
        findAllSupportFragmentsWithViews(activity.getSupportFragmentManager().getFragments(), tempViewToSupportFragment);

        final View bound = activity.findViewById(android.R.id.content);
        View findable = anchor;
        Fragment foundFragment = null;
        while (foundFragment == null && !findable.equals(bound)) {
            foundFragment = tempViewToSupportFragment.get(findable);
            ViewParent parent = findable.getParent();
            findable = parent instanceof View ? (View) parent : null;
            if (findable == null) {
                break;
            }
        }
        // The map is emptied after use so it does not keep views of other screens alive between
        // lookups.
        tempViewToSupportFragment.clear();
        return foundFragment;
    }

    /**
     * Depth-first over the fragment tree. A null fragment or one without a view is skipped
     * together with all of its child fragments.
     */
    private static void findAllSupportFragmentsWithViews(@Nullable Collection<Fragment> topLevelFragments, @NonNull Map<View, Fragment> result) {
        if (topLevelFragments == null) {
            return;
        }
        for (Fragment fragment : topLevelFragments) {
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            result.put(fragment.getView(), fragment);
            findAllSupportFragmentsWithViews(fragment.getChildFragmentManager().getFragments(), result);
        }
    }

    /**
     * An empty title hides the view with GONE. A non-empty one is shown unless title_hidden_normal
     * keeps it INVISIBLE until focus; child mode always keeps it INVISIBLE, and
     * processChildModeFocusChange reveals it.
     */
    public void setTitle(String title) {
        if (mTitle == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(GONE);
        } else {
            mTitle.setText(title);
            if (!hasStyle(title_hidden_normal)) {
                mTitle.setVisibility(VISIBLE);
            }
            if (mIsInChildMode) {
                mTitle.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Toggles the description height between d_33dp and the empty height; each switch happens only
     * when the current height equals the other state's marker. Empty text is what
     * processFocusChange later checks to choose its layout.
     */
    public void setDesc(String desc) {
        if (mDesc == null) {
            return;
        }

        if (!TextUtils.isEmpty(desc)) {
            if (mDesc.getLayoutParams() != null && mDesc.getLayoutParams().height == mDescEmptyHeight) {
                ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.d_33dp);
                mDesc.setLayoutParams(layoutParams);
            }
        } else {
            if (mDesc.getLayoutParams() != null && mDesc.getLayoutParams().height != mDescEmptyHeight) {
                ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
                layoutParams.height = mDescEmptyHeight;
                mDesc.setLayoutParams(layoutParams);
            }
        }
        mDesc.setText(desc);
    }

    /**
     * A missing score and the strings "0" and "0.0" all hide the badge. The stub inflates once and
     * is cached, because ViewStub.inflate removes the stub from the tree and it cannot be found
     * again.
     */
    public void setScore(String score) {
        if (mIsInChildMode) {
            return;
        }
        if (TextUtils.isEmpty(score) || score.equals("0.0") || score.equals("0")) {
            if (mScore != null) {
                mScore.setVisibility(GONE);
            }
            return;
        }
        if (mScore == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_score);
            mScore = (TextView) viewStub.inflate();
        }
        mScore.setText(score);
        mScore.setVisibility(VISIBLE);
    }

    /**
     * On first inflation the badge is anchored once for the current style; a later setupStyle call
     * does not re-anchor it.
     */
    public void setUpdateInfo(String info) {
        if (mIsInChildMode) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            if (mUpdateMsg != null) {
                mUpdateMsg.setVisibility(GONE);
            }
            return;
        }
        if (mUpdateMsg == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_updatemsg);
            mUpdateMsg = (TextView) viewStub.inflate();
            if (hasStyle(update_align_right)) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mUpdateMsg.getLayoutParams();
                // -1 is ConstraintLayout.LayoutParams.UNSET; dropping the left constraint and
                // pinning the right one to the poster aligns the badge right.
                layoutParams.leftToLeft = -1;
                layoutParams.rightToRight = R.id.poster;
                mUpdateMsg.setLayoutParams(layoutParams);
            }

            // With the title inside the poster and visible, the badge sits on top of the title and
            // rests mDescOffsetMore lower; the playing badge shares that resting offset.
            if (hasStyle(title_pos_in_poster) && !hasStyle(title_hidden_normal) && mTitle != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mUpdateMsg.getLayoutParams();
                layoutParams.bottomToTop = R.id.title;
                layoutParams.bottomToBottom = -1;
                layoutParams.bottomMargin = 0;
                mUpdateMsg.setLayoutParams(layoutParams);
                mUpdateInitTranslate = mDescOffsetMore;
                mUpdateMsg.setTranslationY(mUpdateInitTranslate);
            }
        }
        mUpdateMsg.setText(info);
        mUpdateMsg.setVisibility(VISIBLE);
    }

    /**
     * 是否播放
     *
     * @param show
     */
    public void setIsPlaying(boolean show) {
        // The flag is stored before the child-mode return, so callers can read it even though no
        // badge is shown.
        isPlaying = show;
        if (mIsInChildMode) {
            return;
        }
        if (!show) {
            if (mIsPlaying != null) {
                mIsPlaying.setVisibility(GONE);
            }
            return;
        }
        if (mIsPlaying == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_playing);
            mIsPlaying = (PlayTipView) viewStub.inflate();
            // Same one-time anchoring rules as the update badge: right alignment, then placement
            // above the title.
            if (hasStyle(update_align_right)) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIsPlaying.getLayoutParams();
                layoutParams.leftToLeft = -1;
                layoutParams.rightToRight = R.id.poster;
                mIsPlaying.setLayoutParams(layoutParams);
            }

            if (hasStyle(title_pos_in_poster) && !hasStyle(title_hidden_normal)) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIsPlaying.getLayoutParams();
                layoutParams.bottomToTop = R.id.title;
                layoutParams.bottomToBottom = -1;
                layoutParams.bottomMargin = 0;
                mIsPlaying.setLayoutParams(layoutParams);
                mUpdateInitTranslate = mDescOffsetMore;
                mIsPlaying.setTranslationY(mUpdateInitTranslate);
            }
        }

        mIsPlaying.setVisibility(VISIBLE);
    }

    /**
     * 产生角标
     *
     * @param cornerTypeName
     * @param key
     */
    public void setCorner(String cornerTypeName, int key) {
        // Corner marks come from RemoteConfigManager by type name. An empty name hides the badge,
        // but an unknown name returns early and leaves the previous badge as it was.
        if (mIsInChildMode) {
            return;
        }
        if (TextUtils.isEmpty(cornerTypeName)) {
            if (mCorner != null) {
                mCorner.setVisibility(GONE);
            }
            return;
        }

        CornerMarks cornerMark = RemoteConfigManager.getInstance().getCornerMark(cornerTypeName);
        if (cornerMark == null) {
            return;
        }

        if (mCorner == null) {
            ViewStub cornerVS = (ViewStub) findViewById(R.id.stub_corner);
            mCorner = (TextView) cornerVS.inflate();
        }

        // mutate gives this view its own drawable state before recoloring, so other views sharing
        // the background keep their color; Color.parseColor throws IllegalArgumentException on a
        // malformed string.
        if (!TextUtils.isEmpty(cornerMark.fontBgColor)) {
            ((GradientDrawable) mCorner.getBackground().mutate()).setColor(Color.parseColor(cornerMark.fontBgColor));
        }
        // Each field of the mark is optional; an empty field keeps the value from the previous
        // mark.
        if (!TextUtils.isEmpty(cornerMark.fontName)) {
            mCorner.setText(cornerMark.fontName);
        }
        if (!TextUtils.isEmpty(cornerMark.fontColor)) {
            mCorner.setTextColor(Color.parseColor(cornerMark.fontColor));
        }
        mCorner.setVisibility(VISIBLE);
    }

    /**
     * Every bit of the argument must be set; for example, with mStyle 0x14, hasStyle(0x10) is true
     * and hasStyle(0x01) is false.
     */
    private boolean hasStyle(final int style) {
        return (mStyle & style) == style;
    }

    /**
     * Applies each set flag in turn; flags are independent, and several can combine.
     */
    public void updateStyle() {
        if(mIsInChildMode){
            return;
        }
        // Ensures at least one description mode; for example, a style of 0x10 becomes 0x11, so the
        // description starts invisible and appears on focus.
        if (!(hasStyle(descAlways) || hasStyle(descHidden) || hasStyle(descUnspeciled))) {
            mStyle |= descUnspeciled;
        }

        //描述信息总显示
        if (hasStyle(descAlways) && mTitle != null && mDesc != null) {
            // Chains the title below the poster and the description below the title, in place of
            // the constraints from the XML layout.
            ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) mTitle.getLayoutParams();
            titleLayoutParams.bottomToBottom = -1;
            titleLayoutParams.topToBottom = R.id.poster;
            mTitle.setLayoutParams(titleLayoutParams);

            ConstraintLayout.LayoutParams descLayoutParams = (ConstraintLayout.LayoutParams) mDesc.getLayoutParams();
            descLayoutParams.topToTop = -1;
            descLayoutParams.topToBottom = R.id.title;
            mDesc.setLayoutParams(descLayoutParams);
        }

        //描述信息隐藏
        if (hasStyle(descHidden)) {
            ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
            layoutParams.height = mDescEmptyHeight;
            mDesc.setLayoutParams(layoutParams);
        }

        //描述信息不指定
        if (hasStyle(descUnspeciled)) {
            // INVISIBLE keeps the space reserved, so revealing the description on focus does not
            // shift the layout.
            mDesc.setVisibility(INVISIBLE);
        }

        //双行标题
        if (hasStyle(title_twoline)) {
            mTitle.setSingleLine(false);
            mTitle.setMaxLines(2);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        //标题+描述在海报位下方
        if (hasStyle(title_pos_in_poster)) {
            mTitle.setBackgroundResource(R.drawable.sel_cardview_title_bg);
            mPoster.setBackgroundResource(R.drawable.sel_cardview_transparent_bg_full);
        }

        //标题正常隐藏
        if (hasStyle(title_hidden_normal)) {
            mTitle.setVisibility(View.INVISIBLE);
        }

        //标题一直隐藏
        if (hasStyle(title_hidden_always)) {
            // Removing the title, and also the description when descHidden is set, and nulling the
            // fields makes every later null check skip them for good.
            removeView(mTitle);
            mTitle = null;
            if (hasStyle(descHidden) && mDesc != null) {
                removeView(mDesc);
                mDesc = null;
            }
        }
    }

    /**
     * Focused keeps the base size; unfocused becomes base × 1.1 / scale. Example: base 36 px and
     * scale 1.2 give 33 px off focus and 36 px on focus. At scale 1.1 the formula returns the base
     * size, which is why callers skip that scale.
     */
    private void fixedTextSize(TextView textView, boolean hasFocus, float focu_scale, int initTextSize) {
        if (textView == null) return;
        if (hasFocus) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initTextSize * 1.1f / focu_scale);
        }
    }

    /**
     * Focus gained lifts the title and description over the poster's bottom edge and moves the
     * badges above them; focus lost puts everything back, and the scale and text size follow the
     * same flag.
     */
    private void processFocusChange(boolean b, int i, @Nullable Rect rect) {
        if (b) {
            //获得焦点显示隐藏的标题
            if (hasStyle(title_hidden_normal)) {
                mTitle.setVisibility(View.VISIBLE);
            }

            //获得焦点显示隐藏的描述
            if (hasStyle(descUnspeciled)) {
                mDesc.setVisibility(View.VISIBLE);
            }

            // The lifts need both views; with title_hidden_always set, at least the title has been
            // removed and nothing is translated.
            if (mTitle != null && mDesc != null) {
                if (mUpdateMsg != null) {
                    // Puts the badge bottom at posterBottom − offset − extra. Example: badge
                    // bottom 300, poster bottom 300, offset 33, extra 3 give a translation of −36,
                    // so the bottom moves to 264.
                    float v = (mUpdateMsg.getBottom() - mPoster.getBottom()) + mTitleFocusOffset + mDescOffsetMore;
                    mUpdateMsg.setTranslationY(-v);
                }
                if (mIsPlaying != null) {
                    float v = (mIsPlaying.getBottom() - mPoster.getBottom()) + mTitleFocusOffset + mDescOffsetMore;
                    mIsPlaying.setTranslationY(-v);
                }
                if (TextUtils.isEmpty(mDesc.getText())) {
                    // With an empty description, its top moves to posterBottom − offset, and the
                    // title is centered inside that band using half the height difference and half
                    // the padding difference.
                    int bottom = mPoster.getBottom() - mDesc.getTop() - mTitleFocusOffset;
                    mDesc.setTranslationY(bottom);
                    float bottom1 = -(mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset - (mDesc.getHeight() - mTitle.getHeight()) / 2 - (mTitle.getPaddingBottom() - mTitle.getPaddingTop()) / 2);
                    mTitle.setTranslationY(bottom1);
                } else {
                    // With text, the title top moves to posterBottom − offset; for example, title
                    // top 310, poster bottom 300 and offset 33 give −43. The description then
                    // moves a further 3 px up.
                    float bottom = -(mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset);
                    mTitle.setTranslationY(bottom);
                    float bottom1 = bottom - mDescOffsetMore;
                    mDesc.setTranslationY(bottom1);
                }
            }
            if (mTitle != null) {
                // The selected state follows focus for both text views.
                mTitle.setSelected(true);
            }
            if (mDesc != null) {
                mDesc.setSelected(true);
            }
        } else {
            if (hasStyle(title_hidden_normal)) {
                mTitle.setVisibility(View.INVISIBLE);
            }

            if (hasStyle(descUnspeciled)) {
                mDesc.setVisibility(INVISIBLE);
            }

            if (mTitle != null && mDesc != null) {
                // The unfocused path resets translations to their resting values: 0 for the text,
                // and mUpdateInitTranslate for the badges.
                if (mTitle != null) {
                    mTitle.setTranslationY(0);
                }

                if (mDesc != null) {
                    mDesc.setTranslationY(0);
                }
                if (mUpdateMsg != null) {
                    mUpdateMsg.setTranslationY(mUpdateInitTranslate);
                }
                if (mIsPlaying != null) {
                    mIsPlaying.setTranslationY(mUpdateInitTranslate);
                }
            }
            if (mTitle != null) {
                mTitle.setSelected(false);
            }
            if (mDesc != null) {
                mDesc.setSelected(false);
            }
        }

        // No scaling at or below 1.0; the text-size correction runs only for scales other than
        // 1.1.
        if (mFocusScale > 1.0f) {
            AnimationUtils2.animateScale(this, b, mFocusScale, mIsScaleBringToFront);

            if (mFocusScale != 1.1f) {
                fixedTextSize(mTitle, b, mFocusScale, Title_TextSize);
                fixedTextSize(mDesc, b, mFocusScale, Desc_TextSize);
            }
        }
    }

    /**
     * The child layout shows its title only while the card is focused and only when the title has
     * text; requestLayout re-measures it after the change from INVISIBLE.
     */
    private void processChildModeFocusChange(boolean b, int i, @Nullable Rect rect) {
        //获得焦点显示隐藏的标题
        CharSequence s = mTitle.getText();
        if (!s.toString().isEmpty()) {
            if (b) {
                mTitle.setSelected(true);
                mTitle.setVisibility(VISIBLE);
                mTitle.requestLayout();
            } else {
                mTitle.setSelected(false);
                mTitle.setVisibility(INVISIBLE);
            }
        }
        if (mFocusScale > 1.0f) {
            AnimationUtils2.animateScale(this, b, mFocusScale, mIsScaleBringToFront);
        }
    }

    @Override
    protected void onFocusChanged(boolean b, int i, @Nullable Rect rect) {
        // The super call runs first so the framework's focus state is updated before the visuals
        // change.
        super.onFocusChanged(b, i, rect);
        if (mIsInChildMode) {
            processChildModeFocusChange(b, i, rect);
        } else {
            processFocusChange(b, i, rect);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fragment lookup runs only on the first attach; a card moved to another fragment
        // keeps the first one found.
        if (fragment == null) {
            // 仅在尚未绑定时查找所在的 Fragment
            if (getContext() instanceof androidx.fragment.app.FragmentActivity) {
                fragment = findSupportFragment(this, (androidx.fragment.app.FragmentActivity) getContext());
            }
        }
        // The visibility listener is added for either fragment type that supports it, and
        // onDetachedFromWindow removes it.
        if (fragment != null && fragment instanceof BaseUILazyFragment) {
            ((BaseUILazyFragment)fragment).addUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        if (fragment != null && fragment instanceof LVideoFragment) {
            ((LVideoFragment)fragment).addUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        // Every attach queues a fresh load with the runnable's last model, so a re-attached card
        // redraws its poster.
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the queued load first prevents a poster load from running on a detached view.
        removeCallbacks(setPosterRunable);
        if (fragment != null && fragment instanceof BaseUILazyFragment) {
            ((BaseUILazyFragment)fragment).removeUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        if (fragment != null && fragment instanceof LVideoFragment) {
            ((LVideoFragment)fragment).removeUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        // Glide rejects requests for a finishing or destroyed activity, so clearing is skipped in
        // that case.
        if (getContext() != null && !((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
            GlideImageLoader.with(getContext()).clear(mPoster);
        }
        // Stops any ad countdown so its callbacks no longer touch this card.
        stopDisposable();
        super.onDetachedFromWindow();
    }

    //封面加载逻辑
    private void setPoster(AssetsDataModel assetsDataModel) {
        // Loads only when no host fragment was found or the host is user-visible; otherwise it
        // does nothing, and the visibility listener posts the load again later.
        if (fragment != null && fragment.getUserVisibleHint() || fragment == null) {
            if (assetsDataModel == null) {
                initPoster();
            } else {
                // A model id already in StringListHelper means the ad was shown before, and the
                // plain poster is used.
                isReload = StringListHelper.contains(assetsDataModel.getId());
                // The ad is requested only when the id is not recorded and the model is not yet
                // marked loaded; the remaining cases load the plain poster.
                if (isReload || !assetsDataModel.isLoadAd()) {
                    if (isReload) {//如果重新加载就不请求广告数据
                        initPoster();
                        stopDisposable();
                    } else {
                        CornerAndScoreUtils.requestPitAd(mPitAd, new CornerAndScoreUtils.PitAdCallBackListener() {
                            @Override
                            public void onLoadPitAdSuccess(final VASTModel vastModelData, String url, int showAdTime) {
                                // The ad image always replaces the poster. The rest of the block
                                // runs only while the model is still unmarked, so a later success
                                // after marking only reloads the image.
                                GlideImageHelper.loadUrlImage(url, mPoster);
                                if (!assetsDataModel.isLoadAd() && !isReload) {
                                    //开始展示广告封面，完成统计
                                    try {
                                        VastNormalStatics vastNormalStatics = new VastNormalStatics(getContext());
                                        // The "start" tracking requests are sent only when the
                                        // model has a first creative with tracking events; an
                                        // exception in reporting is printed and does not stop the
                                        // ad.
                                        if (vastModelData != null && vastModelData.getFirstCreative() != null && vastModelData.getFirstCreative().trackingEvents.size() > 0) {
                                            LogManager.error("tag", "封面展示统计开始");
                                            vastNormalStatics.sendRequests(vastModelData.getFirstCreative().trackingEvents.get("start"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The model is marked and its id recorded before the countdown
                                    // starts, so future loads of this item take the plain path.
                                    assetsDataModel.setShowAdTime(showAdTime);
                                    assetsDataModel.setLoadAd(true);
                                    StringListHelper.add(assetsDataModel.getId());//加入数据列表供后续判断
                                    startAd(vastModelData, url, assetsDataModel);
                                }
                            }

                            @Override
                            public void onLoadPitAdFail() {
                                // A failed request falls back to the plain poster and ends any
                                // countdown.
                                initPoster();
                                stopDisposable();
                            }
                        });
                    }
                } else {
                    initPoster();
                    stopDisposable();
                }
            }
        }
    }

    //计时器开始逻辑
    private void startAd(final VASTModel vastModelData, final String url, final AssetsDataModel assetsDataModel) {
        // Counts down the ad in whole seconds, with callbacks on the main thread. Example: 5000 ms
        // emits 1 through 5 at 0 to 4 s, setting the remaining time to 4000 and down to 0, and
        // then completes. A value under 1000 ms gives a count of 0, so the stream completes with
        // no ticks.
        final long allTime = assetsDataModel.getShowAdTime();
        // Any earlier countdown is stopped first so that only one timer drives this card.
        stopDisposable();
        disposable = io.reactivex.Flowable.intervalRange(1L, assetsDataModel.getShowAdTime() / 1000L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A tick that finds no time left ends the ad the same way completion does:
                        // mark, record, stop and restore the poster.
                        if (assetsDataModel.getShowAdTime() == 0) {
                            assetsDataModel.setLoadAd(true);
                            StringListHelper.add(assetsDataModel.getId());
                            stopDisposable();
                            initPoster();
                            setOnKeyListener(new OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    return false;
                                }
                            });
                        }
                        // The remaining time is derived from the fixed start value, not
                        // decremented, so each tick sets it exactly; the key handler is installed
                        // again with every tick.
                        assetsDataModel.setShowAdTime(allTime - aLong * 1000);
                        initBtnKey(vastModelData, url, assetsDataModel);
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // On completion the model is marked and recorded, the plain poster
                        // returns, and a pass-through key listener replaces the ad handler.
                        assetsDataModel.setLoadAd(true);
                        StringListHelper.add(assetsDataModel.getId());
                        stopDisposable();
                        initPoster();
                        setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                    }
                }).subscribe();
    }

    //对封面的确认按钮进行事件处理
    private void initBtnKey(final VASTModel vastModelData, final String url, final AssetsDataModel assetsDataModel) {
        // Handles only DPAD_CENTER key-down, and only while the card is not a reload and has an ad
        // URL and VAST model; every other key returns false and gets normal handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (!isReload && !StringUtils2.isEmpty(url)) {
                            if (vastModelData != null) {
                                // The dialog receives the VAST model and an isPitAd flag of 1 in
                                // its arguments.
                                AdvertFragment advertFragment = new AdvertFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("isPitAd", 1);
                                bundle.putSerializable("vastModelData", vastModelData);
                                advertFragment.setArguments(bundle);
                                if (!advertFragment.isAdded()) {
                                    // With a user_mode preference of 0, the dialog is shown on the
                                    // host fragment's activity; with any other value it is shown
                                    // on the card's own activity.
                                    int user_mode = PreferenceHelper.getInt(getContext(), null, "user_mode");
                                    if (user_mode == 0) {
                                        if (fragment != null && fragment.getActivity() != null) {
                                            advertFragment.show(fragment.getActivity().getSupportFragmentManager(), "advertFragment");
                                        }
                                    } else {
                                        if (getContext() instanceof androidx.fragment.app.FragmentActivity) {
                                            advertFragment.show(((androidx.fragment.app.FragmentActivity) getContext()).getSupportFragmentManager(), "advertFragment");
                                        }
                                    }
                                    // The countdown stops once the dialog is shown, so the ad
                                    // poster stays until the dialog is dismissed.
                                    stopDisposable();//展示广告页面后停止计时器
                                    try {
                                        VastNormalStatics vastNormalStatics = new VastNormalStatics(getContext());
                                        if (vastModelData.getFirstCreative() != null && vastModelData.getFirstCreative().trackingEvents.size() > 0) {
                                            LogManager.error("tag", "点击统计开始");
                                            // The "ClickTracking" requests are sent the same way
                                            // as the start event; errors are printed and ignored.
                                            vastNormalStatics.sendRequests(vastModelData.getFirstCreative().trackingEvents.get("ClickTracking"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                advertFragment.setDismissListener(new AdvertFragment.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Dismissing the dialog ends the ad the same way as the
                                        // countdown completing.
                                        assetsDataModel.setLoadAd(true);
                                        StringListHelper.add(assetsDataModel.getId());
                                        stopDisposable();
                                        initPoster();
                                        setOnKeyListener(new OnKeyListener() {
                                            @Override
                                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                return false;
                                            }
                                        });
                                    }
                                });
                                // Consuming the key keeps the framework from also handling the
                                // press.
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * A Runnable whose setParam returns itself, so the model can be stored right before the
     * runnable is posted.
     */
    public interface LoadPostRunnable extends Runnable {
        LoadPostRunnable setParam(AssetsDataModel assetsDataModel);
    }

    //停止计时器
    protected void stopDisposable() {
        // Disposes the subscription and sets it to null; a later call with nothing active does
        // nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
