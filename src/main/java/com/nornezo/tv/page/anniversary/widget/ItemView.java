/*
 * A focusable TV grid card that inflates a poster, title and description layout. It inflates the
 * score, update text, playing indicator and corner badge from view stubs the first time each gets
 * data. A bit-flag style, read from XML attributes or set through setupStyle, drives updateStyle,
 * which decides where the title and description sit and whether they are hidden.
 * processFocusChange reads the same flags to slide texts and badges upward and scale the card when
 * focus arrives or leaves. Poster loading goes through a runnable posted with a 100 ms delay,
 * which new URLs, attaching and the owning fragment's visible-hint listener cancel or repost.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.PlayTipView;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.home.fragment.BaseUILazyFragment;
import com.nornezo.tv.page.home.lvideo.LVideoFragment;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.Collection;
import java.util.Map;

public class ItemView extends ConstraintLayout {
    private ImageView mPoster;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mCorner;
    private TextView mScore;
    private TextView mUpdateMsg;
    private PlayTipView mIsPlaying;
    /**
     * Text sizes in pixels, read once in init; fixedTextSize restores them on focus and derives
     * the unfocused size from them.
     */
    private int Title_TextSize;
    private int Desc_TextSize;
    /**
     * Extra upward distance added to every focus shift of the title, the description and the two
     * badges.
     */
    private int mTitleFocusOffset;
    /**
     * Description height used when the text is empty or descHidden is set; setDesc also treats
     * exactly this height as the sign that the normal height must be restored.
     */
    private int mDescEmptyHeight;
    private int mDescOffsetMore;
    /**
     * Resting vertical translation of the update text and playing indicator. It becomes
     * mDescOffsetMore once either is inflated under title_pos_in_poster, and focus loss returns
     * both views to it.
     */
    private int mUpdateInitTranslate = 0;
    /**
     * Boxed, and processFocusChange unboxes it, so the XML path or the programmatic constructor
     * must set it before the first focus change.
     */
    private Float mFocusScale;
    private boolean mIsScaleBringToFront;
    private int mRoundCorner;
    /**
     * Combination of the flags below; hasStyle requires every bit of a flag to be present.
     */
    private int mStyle;

    public boolean isPlaying;

    private String posterUrl = "";

    private boolean isRound = false;

    /**
     * A value of 1 selects the sized loader in setPoster; any other value uses the plain URL
     * loader.
     */
    private int isCut = 0;

    /**
     * Flags combine with bitwise OR. If none of the three desc flags is set, updateStyle adds
     * descUnspeciled.
     */
    public static final int descUnspeciled = 0x01;
    public static final int descHidden = 0x02;
    public static final int descAlways = 0x04;
    public static final int title_twoline = 0x08;
    public static final int title_pos_in_poster = 0x10;
    public static final int title_hidden_always = 0x20;
    public static final int title_hidden_normal = 0x40;
    public static final int title_pos_below_poster = 0x100;
    public static final int update_align_right = 0x80;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * init(null) returns before it reads attributes or calls updateStyle, so mStyle stays 0 until
     * setupStyle is called. Only the poster gets the given size here; the title keeps its layout
     * width.
     */
    public ItemView(Context context, ViewGroup.LayoutParams layoutParams, int posterWidth, int posterHeight, float focusScale,
                    boolean isScaleBringToFront) {
        super(context);
        setLayoutParams(layoutParams);
        init(null);
        mFocusScale = focusScale;
        mIsScaleBringToFront = isScaleBringToFront;
        LayoutParams posterParams = (LayoutParams) mPoster.getLayoutParams();
        posterParams.width = posterWidth;
        posterParams.height = posterHeight;
        mPoster.setLayoutParams(posterParams);
    }

    private void init(AttributeSet attrs) {
        // Blocking descendant focus keeps focus on the card itself, so this class's onFocusChanged
        // drives all highlighting.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Attaching to this ConstraintLayout makes the inflated children direct children, which is
        // why their params can be cast to ConstraintLayout.LayoutParams below.
        LayoutInflater.from(getContext()).inflate(R.layout.anniversary_itemview, this, true);
        mPoster = (ImageView) findViewById(R.id.poster);
        mTitle = (TextView) findViewById(R.id.title);
        mDesc = (TextView) findViewById(R.id.desc);
        Title_TextSize = getResources().getDimensionPixelSize(R.dimen.s_18sp);
        Desc_TextSize = getResources().getDimensionPixelSize(R.dimen.s_17sp);
        mTitleFocusOffset = getResources().getDimensionPixelSize(R.dimen.d_33dp);
        mDescEmptyHeight = getResources().getDimensionPixelSize(R.dimen.d_55dp);
        mDescOffsetMore = getResources().getDimensionPixelSize(R.dimen.d_3dp);
        mRoundCorner = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        if (attrs == null) {
            return;
        }
        // Attributes are read by index within the CardView1 styleable. A missing poster dimension
        // defaults to -1, which as a layout size means MATCH_PARENT.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CardView1);
        int posterWidth = a.getDimensionPixelSize(3, -1);
        int posterHeight = a.getDimensionPixelSize(2, -1);
        mFocusScale = a.getFloat(1, 1.0f);
        mIsScaleBringToFront = a.getBoolean(0, true);
        mStyle = a.getInt(4, descUnspeciled);
        a.recycle();

        LayoutParams posterParams = (LayoutParams) mPoster.getLayoutParams();
        posterParams.width = posterWidth;
        posterParams.height = posterHeight;
        mPoster.setLayoutParams(posterParams);

        // The title is given the poster's width so that its text wraps or ellipsizes within the
        // poster's width.
        LayoutParams titleParams = (LayoutParams) mTitle.getLayoutParams();
        titleParams.width = posterWidth;
        mTitle.setLayoutParams(titleParams);

        // Runs after the sizes are set, because some styles re-anchor the title and description
        // relative to the poster.
        updateStyle();
    }

    /**
     * Prepares the card for new data. Stub-inflated views are only hidden, so later setters reuse
     * them, and the Glide clear cancels any load into the poster.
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

        if(mIsPlaying != null){
            mIsPlaying.setVisibility(GONE);
        }

        Glide.with(mPoster).clear(mPoster);
    }

    /**
     * updateStyle only adds constraints, backgrounds and removals; it does not undo the effects of
     * flags dropped from an earlier style.
     */
    public void setupStyle(int style) {
        mStyle = style;
        updateStyle();
    }

    /**
     * Debounces loading: several calls within 100 ms leave one pending load, and that load uses
     * the URL set last.
     */
    public void setPoster(String poster) {
        posterUrl = poster;
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    /**
     * isCut stays set for later calls to the one-argument overload, and isRound behaves the same
     * way below.
     */
    public void setPoster(String poster, int isCut) {
        posterUrl = poster;
        this.isCut = isCut;
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    public void setPoster(String poster, boolean isRound) {
        posterUrl = poster;
        this.isRound = isRound;
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    /**
     * Loads only when no owning fragment was found or when the fragment reports itself visible;
     * otherwise the visible-hint listener posts the load later. isRound takes precedence over
     * isCut.
     */
    private void setPoster() {
        if (fragment == null
                || fragment.getUserVisibleHint()) {
            if (isRound) {
                // The error and placeholder images are the same corner drawable. With the RESOURCE
                // strategy, Glide caches the transformed result on disk rather than the source
                // data.
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.bg_children_corner_defalut)
                        .placeholder(R.drawable.bg_children_corner_defalut)
                        .transform(new RoundedCorners(mRoundCorner))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                GlideImageLoader.with(mPoster)
                        .load(posterUrl)
                        .apply(requestOptions)
                        .into(mPoster);
            } else {

                if (isCut == 1) {
                    GlideImageHelper.loadUrlSizedImage(posterUrl, mPoster);
                } else {
                    GlideImageHelper.loadUrlImage(posterUrl, mPoster);
                }
            }
        }

    }

    private Runnable setPosterRunable = new Runnable() {
        @Override
        public void run() {
            setPoster();
        }
    };

    /**
     * Owning fragment, looked up on the first attach inside a FragmentActivity and kept for later
     * attaches.
     */
    private Fragment fragment;

    /**
     * Scratch map for findSupportFragment, cleared before and after each lookup so that it keeps
     * no views or fragments between calls.
     */
    private final androidx.collection.ArrayMap<View, Fragment> tempViewToSupportFragment = new androidx.collection.ArrayMap<>();

    private BaseUILazyFragment.UserVisibleHintChangeListener visibleHintChangeListener = new BaseUILazyFragment.UserVisibleHintChangeListener() {
        @Override
        public void onUserVisibleHintChange(boolean isUserVisibleHint) {
            // Becoming visible posts a load without removing a pending one first; becoming hidden
            // cancels any pending load.
            if (isUserVisibleHint) {
                postDelayed(setPosterRunable, 100);
            } else {
                removeCallbacks(setPosterRunable);
            }
        }
    };

    /**
     * Returns the innermost fragment whose root view is target or one of its ancestors. It returns
     * null when the walk reaches the activity content view or a parent that is not a View. For
     * example, for a card in a child fragment inside a pager fragment, the child's root view is
     * met first on the way up, so the child wins.
     */
    private Fragment findSupportFragment(@NonNull View target, @NonNull FragmentActivity activity) {
        tempViewToSupportFragment.clear();
        findAllSupportFragmentsWithViews(activity.getSupportFragmentManager().getFragments(), tempViewToSupportFragment);
        View activityRoot = activity.findViewById(android.R.id.content);
        View currentView = target;

        Fragment fragment = null;
        // walk up the view hierarchy until a fragment root view or the activity's content view is reached
        while (!currentView.equals(activityRoot)) {
            fragment = tempViewToSupportFragment.get(currentView);
            if (fragment != null || !(currentView.getParent() instanceof View)) {
                break;
            }
            currentView = (View) currentView.getParent();
        }
        tempViewToSupportFragment.clear();
        return fragment;
    }

    /**
     * Maps each fragment root view to its fragment, recursing into child fragment managers.
     * Fragments without a view are skipped along with their children.
     */
    private static void findAllSupportFragmentsWithViews(@Nullable Collection<Fragment> topLevelFragments,
                                                         @NonNull Map<View, Fragment> result) {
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
     * An empty title hides the view. A non-empty title is shown unless title_hidden_normal is set,
     * in which case focus handling shows it.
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
        }
    }

    public void setDesc(String desc) {
        if (mDesc == null) {
            return;
        }
        if (TextUtils.isEmpty(desc) == false) {
            //恢复mDesc高度
            if (mDesc.getLayoutParams() != null && mDesc.getLayoutParams().height == mDescEmptyHeight) {
                ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.d_33dp);
                mDesc.setLayoutParams(layoutParams);
            }
        } else {
            // Empty text collapses the description to mDescEmptyHeight, which processFocusChange
            // relies on when it centers the title.
            if (mDesc.getLayoutParams() != null && mDesc.getLayoutParams().height != mDescEmptyHeight) {
                ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
                layoutParams.height = mDescEmptyHeight;
                mDesc.setLayoutParams(layoutParams);
            }
        }
        mDesc.setText(desc);
    }

    public void setScore(final String score) {
        // "0.0" and "0" count as having no score, so for example a score of 0 hides the badge
        // instead of showing it.
        if (TextUtils.isEmpty(score) || score.equals("0.0") || score.equals("0")) {
            if (mScore != null) {
                mScore.setVisibility(View.GONE);
            }
            return;
        }
        if (mScore == null) {
            View scoreStub = findViewById(R.id.stub_score);
            // inflate replaces the stub in the hierarchy, so the null check on the field is what
            // keeps the stub id from being looked up again.
            mScore = (TextView) ((ViewStub) scoreStub).inflate();
        }
        mScore.setText(score);
        mScore.setVisibility(View.VISIBLE);
    }

    public void setUpdateInfo(String msg) {
        if (TextUtils.isEmpty(msg)) {
            if (mUpdateMsg != null) {
                mUpdateMsg.setVisibility(View.GONE);
            }
            return;
        }
        if (mUpdateMsg == null) {
            View updateStub = findViewById(R.id.stub_updatemsg);
            mUpdateMsg = (TextView) ((ViewStub) updateStub).inflate();
            // Unsetting the left constraint with -1 and anchoring the right edge to the poster
            // moves the text to the poster's right side. This happens only at inflation, so later
            // style changes do not move it.
            if (hasStyle(update_align_right)) {
                LayoutParams updateMsgParams = (LayoutParams) mUpdateMsg.getLayoutParams();
                updateMsgParams.leftToLeft = -1;
                updateMsgParams.rightToRight = R.id.poster;
                mUpdateMsg.setLayoutParams(updateMsgParams);
            }
            // With the title inside the poster, the text stacks just above the title and rests
            // lowered by mDescOffsetMore, its resting translation.
            if (hasStyle(title_pos_in_poster) && !hasStyle(title_hidden_normal) && mTitle != null) {
                LayoutParams updateMsgParams = (LayoutParams) mUpdateMsg.getLayoutParams();
                updateMsgParams.bottomToTop = R.id.title;
                updateMsgParams.bottomToBottom = -1;
                updateMsgParams.bottomMargin = 0;
                mUpdateMsg.setLayoutParams(updateMsgParams);

                mUpdateInitTranslate = mDescOffsetMore;
                mUpdateMsg.setTranslationY(mUpdateInitTranslate);
            }
        }
        mUpdateMsg.setText(msg);
        mUpdateMsg.setVisibility(View.VISIBLE);
    }

    /**
     * The public isPlaying field is updated even when the indicator view is never inflated.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if(!isPlaying) {
            if(mIsPlaying != null) {
                mIsPlaying.setVisibility(View.GONE);
            }
            return;
        }

        if(mIsPlaying == null) {
            View updateStub = findViewById(R.id.stub_playing);
            mIsPlaying = (PlayTipView) ((ViewStub) updateStub).inflate();

            // Same placement rules as for the update text, including setting the shared resting
            // translation.
            if (hasStyle(update_align_right)) {
                LayoutParams isPlayingParams = (LayoutParams) mIsPlaying.getLayoutParams();
                isPlayingParams.leftToLeft = -1;
                isPlayingParams.rightToRight = R.id.poster;
                mIsPlaying.setLayoutParams(isPlayingParams);
            }
            if (hasStyle(title_pos_in_poster) && !hasStyle(title_hidden_normal)) {
                LayoutParams isPlayingParams = (LayoutParams) mIsPlaying.getLayoutParams();
                isPlayingParams.bottomToTop = R.id.title;
                isPlayingParams.bottomToBottom = -1;
                isPlayingParams.bottomMargin = 0;
                mIsPlaying.setLayoutParams(isPlayingParams);

                mUpdateInitTranslate = mDescOffsetMore;
                mIsPlaying.setTranslationY(mUpdateInitTranslate);
            }
        }

        mIsPlaying.setVisibility(View.VISIBLE);
    }

    public void setCorner(String meta, int type) {
        if (TextUtils.isEmpty(meta)) {
            if (mCorner != null) {
                mCorner.setVisibility(View.GONE);
            }
            return;
        }
        // If no mark is configured for meta, nothing changes, so a corner shown earlier stays
        // visible.
        CornerMarks cornerInfo = RemoteConfigManager.getInstance().getCornerMark(meta);
        if (cornerInfo != null) {
            if (mCorner == null) {
                View cornerStub = findViewById(R.id.stub_corner);
                mCorner = (TextView) ((ViewStub) cornerStub).inflate();
            }
            if (!TextUtils.isEmpty(cornerInfo.fontBgColor)) {
                ((GradientDrawable) mCorner.getBackground().mutate()).setColor(Color.parseColor(cornerInfo.fontBgColor));
            }
            if (!TextUtils.isEmpty(cornerInfo.fontName)) {
                mCorner.setText(cornerInfo.fontName);
            }
            if (!TextUtils.isEmpty(cornerInfo.fontColor)) {
                mCorner.setTextColor(Color.parseColor(cornerInfo.fontColor));
            }
            mCorner.setVisibility(View.VISIBLE);
        }

    }

    private boolean hasStyle(int style) {
        // For example, with mStyle 0x05, hasStyle(descAlways) is true and hasStyle(descHidden) is
        // false.
        return (mStyle & style) == style;
    }

    public void updateStyle() {
        if (!hasStyle(descAlways) && !hasStyle(descHidden) && !hasStyle(descUnspeciled)) {
            mStyle |= descUnspeciled;
        }
        // The title is moved below the poster and the description below the title, so both sit
        // under the image instead of being anchored as in the inflated layout.
        if (hasStyle(descAlways)) {
            if (mTitle != null && mDesc != null) {
                LayoutParams titleParams = (LayoutParams) mTitle.getLayoutParams();
                titleParams.bottomToBottom = -1;
                titleParams.topToBottom = R.id.poster;
                mTitle.setLayoutParams(titleParams);

                LayoutParams descParams = (LayoutParams) mDesc.getLayoutParams();
                descParams.topToTop = -1;
                descParams.topToBottom = R.id.title;
                mDesc.setLayoutParams(descParams);
            }
        }
        // Like setDesc with empty text, this collapses the description to the empty height.
        if (hasStyle(descHidden)) {
            ViewGroup.LayoutParams layoutParams = mDesc.getLayoutParams();
            layoutParams.height = mDescEmptyHeight;
            mDesc.setLayoutParams(layoutParams);
        }

        // The description stays invisible until processFocusChange shows it on focus.
        if (hasStyle(descUnspeciled)) {
            mDesc.setVisibility(View.INVISIBLE);
        }

        if (hasStyle(title_twoline) && mTitle != null) {
            mTitle.setSingleLine(false);
            mTitle.setMaxLines(2);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (hasStyle(title_pos_in_poster)) {
            mTitle.setBackgroundResource(R.drawable.shape_anniversary_item_bg);
            mPoster.setBackgroundResource(R.drawable.sel_itemview_transparent_bg_full);
        }
        if (hasStyle(title_hidden_normal)) {
            mTitle.setVisibility(View.INVISIBLE);
        }
        if (hasStyle(title_pos_below_poster)) {
            mTitle.setBackgroundResource(R.drawable.shape_anniversary_item_bg);
            LayoutParams titleParams = (LayoutParams) mTitle.getLayoutParams();
            titleParams.bottomToBottom = -1;
            titleParams.topToBottom = R.id.poster;
            mTitle.setLayoutParams(titleParams);
        }
        // Removing the title and nulling the field makes every later title operation skip it. The
        // description is also removed only when descHidden is set too.
        if (hasStyle(title_hidden_always)) {
            removeView(mTitle);
            mTitle = null;

            if (hasStyle(descHidden) && mDesc != null) {
                removeView(mDesc);
                mDesc = null;
            }
        }
    }

    /*
     * 改变放大时字体大小
     * */
    private void fixedTextSize(TextView textView, boolean hasFocus, float scale, int initSize) {
        if (textView == null) {
            return;
        }
        if (hasFocus) {
            //取消缩放
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initSize);
        } else {
            // For example, with initSize 20 px and scale 1.2, unfocused text is 20 × 1.1 / 1.2 ≈
            // 18.3 px, while focused text goes back to 20 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initSize * 1.1f / scale);
        }
    }

    /**
     * On gain, hidden texts are shown and texts and badges are translated upward relative to the
     * poster bottom. On loss, every translation returns to rest. The translations use current
     * layout positions, so they assume the card has been laid out.
     */
    private void processFocusChange(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (hasStyle(title_hidden_normal)) {
                mTitle.setVisibility(VISIBLE);
            }
            if (hasStyle(descUnspeciled)) {
                mDesc.setVisibility(VISIBLE);
            }
            if (mTitle != null && mDesc != null) {
                if (mUpdateMsg != null) {
                    // For example, with the badge bottom at 290, the poster bottom at 280, a focus
                    // offset of 33 and an extra offset of 3, the badge moves up 10 + 33 + 3 = 46
                    // px.
                    mUpdateMsg.setTranslationY(-(mUpdateMsg.getBottom() - mPoster.getBottom() + mTitleFocusOffset + mDescOffsetMore));
                }
                if(mIsPlaying != null){
                    mIsPlaying.setTranslationY(-(mIsPlaying.getBottom() - mPoster.getBottom() + mTitleFocusOffset + mDescOffsetMore));
                }
                if (hasStyle(title_pos_in_poster)) {
                    //title 底部和poster底部对齐，描述在poster底部
                    if (!TextUtils.isEmpty(mDesc.getText())) {
                        // For example, with the title top at 300, the poster bottom at 280 and a
                        // focus offset of 33, the title moves up 53 px and the description up 56
                        // px.
                        int offset = mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset;
                        mTitle.setTranslationY(-offset);
                        mDesc.setTranslationY(-offset - mDescOffsetMore);
                    }
                } else if (hasStyle(title_pos_below_poster)) {

                } else {
                    //title 底部在poster底部上方，描述在poster底部
                    if (TextUtils.isEmpty(mDesc.getText())) {
                        //没描述
                        mDesc.setTranslationY(mPoster.getBottom() - mDesc.getTop() - mTitleFocusOffset);
                        // The description is placed at poster bottom minus the focus offset. The
                        // title then rises by the usual offset, plus half the height difference
                        // between description and title, plus half the title's vertical padding
                        // difference.
                        mTitle.setTranslationY(-(mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset) + (mDesc.getHeight() - mTitle.getHeight()) / 2
                                + (mTitle.getPaddingBottom() - mTitle.getPaddingTop()) / 2);
                    } else {
                        int offset = mTitle.getTop() - mPoster.getBottom() + mTitleFocusOffset;
                        mTitle.setTranslationY(-offset);
                        mDesc.setTranslationY(-offset - mDescOffsetMore);
                    }
                }
            }
            if (mTitle != null) {
                mTitle.setSelected(true);
            }
            if (mDesc != null) {
                mDesc.setSelected(true);
            }
        } else {
            if (hasStyle(title_hidden_normal)) {
                mTitle.setVisibility(INVISIBLE);
            }
            if (hasStyle(descUnspeciled)) {
                mDesc.setVisibility(INVISIBLE);
            }
            // All translations are undone together, and the badges go back to mUpdateInitTranslate
            // instead of 0.
            if (mTitle != null && mDesc != null) {
                if (mTitle != null) {
                    mTitle.setTranslationY(0);
                }
                if (mDesc != null) {
                    mDesc.setTranslationY(0);
                }
                if (mUpdateMsg != null) {
                    mUpdateMsg.setTranslationY(mUpdateInitTranslate);
                }
                if(mIsPlaying != null){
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
        // Scaling and font adjustment run only for scales above 1.0.
        if (mFocusScale > 1.0f) {
            AnimationUtils2.animateScale(this, gainFocus, mFocusScale, mIsScaleBringToFront);
            // 改变放大时字体大小
            if (mFocusScale != 1.1f) {
                // At a scale of exactly 1.1 the text sizes are left unchanged; at any other scale
                // fixedTextSize shrinks the unfocused text by 1.1 / scale.
                fixedTextSize(mTitle, gainFocus, mFocusScale, Title_TextSize);
                fixedTextSize(mDesc, gainFocus, mFocusScale, Desc_TextSize);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        processFocusChange(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fragment is looked up only while none is cached, so a card re-attached under another
        // fragment keeps the first one.
        if (fragment == null && getContext() instanceof FragmentActivity) {
            fragment = findSupportFragment(this, (FragmentActivity) getContext());
        }
        if (fragment != null && fragment instanceof BaseUILazyFragment) {
            ((BaseUILazyFragment) fragment).addUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        if (fragment != null && fragment instanceof LVideoFragment) {
            ((LVideoFragment) fragment).addUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        // The initial load is scheduled on every attach, and any load already pending is replaced.
        removeCallbacks(setPosterRunable);
        postDelayed(setPosterRunable, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first keeps a pending load from running after detach, and the listener is
        // removed so the fragment no longer refers to this view.
        removeCallbacks(setPosterRunable);
        if (fragment != null && fragment instanceof BaseUILazyFragment) {
            ((BaseUILazyFragment) fragment).removeUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        if (fragment != null && fragment instanceof LVideoFragment) {
            ((LVideoFragment) fragment).removeUserVisibleHintChangeListener(visibleHintChangeListener);
        }
        // Glide is not called with an activity that is finishing or destroyed, because Glide
        // throws when asked to start a request for a destroyed activity.
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()
                && ! ((Activity) getContext()).isDestroyed()) {
            GlideImageLoader.with(getContext()).clear(mPoster);
        }
        super.onDetachedFromWindow();
    }
}
