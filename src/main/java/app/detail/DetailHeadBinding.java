/*
 * Binds a detail-page header layout to one observable header model: it looks up 25 views, listens
 * for property changes on the model, and copies text, visibility, progress, click handlers and
 * focus handlers onto those views. setHeadModel registers the model as observable slot 0 and marks
 * it dirty. After that, each property notification from the model arrives through onFieldChange,
 * which sets one bit in mDirtyFlags. executeBindings runs later, once requestRebind has scheduled
 * it; it takes and clears those bits under the object lock and updates only the views whose mask
 * matches. Click stubs forward taps to the model, and four focus callbacks all route to the
 * model's onViewFocus.
 */
package app.detail;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.nornezo.tv.R;
import com.nornezo.tv.generated.callback.OnFocusChangeListener;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.home.view.GradientTextView;
import com.nornezo.tv.page.home.widget.MorphingButton;

/**
 * Each observable property of the model owns one bit in mDirtyFlags, from 0x4 for headTips up to
 * 0x10000 for isShowSinglePay. Bit 0x1 means the model reference itself changed, and 0x20000 means
 * a full rebind. Every update mask in executeBindings except the focus-listener one combines a
 * property bit with both 0x1 and 0x20000, so replacing the model or calling invalidateAll
 * refreshes every model-driven view.
 */
public class DetailHeadBinding extends DetailHeadBindingBase  implements OnFocusChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression are located by id and placed into the given
     * slots of the bindings array. Here those are slots 23 and 24, which the private constructor
     * casts to the GradientTextView and the activity ImageView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.homeADChangeVipAD, 23);
        sViewsWithIds.put(R.id.detail_activity_img, 24);
    }
    // views
    @NonNull
    private final RelativeLayout mRoot;
    @NonNull
    private final TextView m4kView;
    @NonNull
    private final TextView mPointsView;
    @NonNull
    private final TextView mShowTypeView;
    @NonNull
    private final TextView mPreViewTimeView;
    /**
     * Focus callbacks carry source ids 1 to 4, and every one of them ends in
     * _internalCallbackOnFocusChange. They are created once in the constructor and attached only
     * during a full rebind.
     */
    @Nullable
    private final android.view.View.OnFocusChangeListener mFocusListener2;
    @Nullable
    private final android.view.View.OnFocusChangeListener mFocusListener1;
    @Nullable
    private final android.view.View.OnFocusChangeListener mFocusListener4;
    @Nullable
    private final android.view.View.OnFocusChangeListener mFocusListener3;
    // listeners
    private FavClickListener mFavClickListener;
    /**
     * Click-forwarding stubs are created lazily on the first bind that has a non-null model. After
     * that they are reused, and setValue re-points each one at the current model.
     */
    private FullScreenClickListener mFullScreenClickListener;
    private HistoryClickListener mHistoryClickListener;
    private HomeClickListener mHomeClickListener;
    private SearchClickListener mSearchClickListener;
    private VipClickListener mVipClickListener;
    private HeadVipClickListener mHeadVipClickListener;
    private DescriptionClickListener mDescriptionClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view and returns an array of 25 slots, one per bound or id-tagged
     * view, which the private constructor then distributes.
     */
    public DetailHeadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private DetailHeadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves one observable slot, index 0, where setHeadModel
        // registers the model. Slot order in the array decides which view lands in which
        // base-class field, so reordering these arguments would put views in the wrong fields.
        super(bindingComponent, root, 1
            , (ImageView) bindings[24]
            , (TextView) bindings[22]
            , (TextView) bindings[16]
            , (TextView) bindings[19]
            , (MorphingButton) bindings[3]
            , (MorphingButton) bindings[1]
            , (ImageView) bindings[7]
            , (MorphingButton) bindings[2]
            , (TextView) bindings[21]
            , (TextView) bindings[17]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (MorphingButton) bindings[4]
            , (TextView) bindings[20]
            , (LinearLayout) bindings[5]
            , (GradientTextView) bindings[23]
            , (TextView) bindings[6]
            , (TextView) bindings[18]
            , (ProgressBar) bindings[8]
            );
        // Clearing the tags removes the binding markers the layout used for view lookup, which
        // leaves the view tags free for other use afterwards.
        this.favImage.setTag(null);
        this.danaText.setTag(null);
        this.fullScreenText.setTag(null);
        this.historyText.setTag(null);
        this.homeButton.setTag(null);
        this.fullScreenButton.setTag(null);
        this.searchImage.setTag(null);
        this.singlePayText.setTag(null);
        this.dealText.setTag(null);
        this.newsView.setTag(null);
        this.titleText.setTag(null);
        this.payView.setTag(null);
        this.headVipButton.setTag(null);
        this.vipButton.setTag(null);
        this.headVipText.setTag(null);
        this.headTipsText.setTag(null);
        // The root and the four views below have no field in the base class, so this binding keeps
        // them in its own private fields.
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.m4kView = (TextView) bindings[13];
        this.m4kView.setTag(null);
        this.mPointsView = (TextView) bindings[14];
        this.mPointsView.setTag(null);
        this.mShowTypeView = (TextView) bindings[15];
        this.mShowTypeView.setTag(null);
        this.mPreViewTimeView = (TextView) bindings[9];
        this.mPreViewTimeView.setTag(null);
        this.descriptionButton.setTag(null);
        this.progressBar.setTag(null);
        // setRootTag stores this binding on the root view, which lets the framework find the
        // binding again starting from the view.
        setRootTag(root);
        // listeners
        mFocusListener2 = new OnFocusChangeListener(this, 2);
        // The numbers passed here are the source ids that _internalCallbackOnFocusChange switches
        // on. executeBindings hands listener 1 to fullScreenText, 2 to vipButton, 3 to
        // singlePayText and 4 to favImage.
        mFocusListener1 = new OnFocusChangeListener(this, 1);
        mFocusListener4 = new OnFocusChangeListener(this, 4);
        mFocusListener3 = new OnFocusChangeListener(this, 3);
        // Schedules the first full bind and replaces the initial -1 in mDirtyFlags with the single
        // full-rebind bit. Until that bind runs, every view keeps its layout defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because 0x20000 alone satisfies every
                // mask in executeBindings, including the focus-listener block that only this bit
                // opens.
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 44 and 52 are the variable ids for description and headModel. Any other id returns
        // false, so the caller knows this layout has no such variable.
        if (44 == variableId) {
            setDescription((String) variable);
        }
        else if (52 == variableId) {
            setHeadModel((DetaiHeadModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the string: no dirty bit is set and no rebind is requested. executeBindings
     * reads the description it shows from headModel, not from this field.
     */
    public void setDescription(@Nullable String Description) {
        this.description = Description;
    }

    public void setHeadModel(@Nullable DetaiHeadModel HeadModel) {
        // Registers the new model as observable slot 0 and drops any listener on the previous
        // model, so that the new model's property notifications reach onFieldChange.
        updateRegistration(0, HeadModel);
        this.headModel = HeadModel;
        synchronized(this) {
            // Bit 0x1 is part of every model mask in executeBindings, so setting a new or null
            // model refreshes every model-driven view and click handler.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that its headModel variable (id 52) changed.
        notifyPropertyChanged(52);
        // Only schedules executeBindings; the views do not change until that pass runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the framework that a bit was set and a rebind is needed. Only slot
        // 0 is registered, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeHeadModel((DetaiHeadModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeadModel(DetaiHeadModel HeadModel, int fieldId) {
        // Field id 0 is the notification for a whole-object change, so it is treated like a new
        // model and sets 0x1. Each named property below sets its own bit, and an unknown field id
        // returns false without scheduling any work.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // headTips
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // progress
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // preViewTime
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // title
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // isNewsHiden
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // is4Kshow
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // points
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // isShowPoints
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // showType
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // dandA
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // dealSDescription
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // description
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // isShowVip
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // singlePayPrice
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // isShowSinglePay
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a notification that arrives
            // during this pass sets fresh bits and triggers another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so every value in this pass comes from the same
        // object even if setHeadModel runs concurrently.
        DetaiHeadModel headModel = this.headModel;
        java.lang.String headModelDescription = null;
        android.view.View.OnClickListener headModelHeadVipClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelFullScreenClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelVipClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelFavClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelHomeClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelSearchClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelDescriptionClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener headModelHistroyClickAndroidViewViewOnClickListener = null;
        int headModelIsShowPay = 0;
        java.lang.String stringScore = null;
        java.lang.String headModelDandA = null;
        java.lang.String headModelHeadTips = null;
        java.lang.String headModelPreViewTime = null;
        int headModelProgress = 0;
        java.lang.String headModelDealSDescription = null;
        java.lang.String headModelShowType = null;
        int headModelIsShowSinglePay = 0;
        int headModelIsNewsHidenViewGONEViewVISIBLE = 0;
        java.lang.String headModelSinglePayPrice = null;
        java.lang.String headModelTitle = null;
        int headModelIsShowPointsViewVISIBLEViewGONE = 0;
        int headModelIs4KshowViewVISIBLEViewGONE = 0;
        int headModelIsShowVip = 0;
        int descriptionLengthGt52ViewVISIBLEViewGONE = 0;

        // 0x3fffd covers every bit from 0x1 to 0x20000 except 0x2, so this check skips all model
        // reads when nothing relevant is dirty.
        if ((dirtyFlags & 0x3fffdL) != 0) {

            // Click handlers and the isShowPay visibility are re-read only when the model
            // reference changes, on a full rebind, or on a whole-object notification (field id 0).
            // No property bit covers them, so a notification for isShowPay alone does not update
            // payView.
            if ((dirtyFlags & 0x20001L) != 0) {
                // With a null model every handler local stays null, so the block at the end
                // removes the click listeners, and payView gets visibility 0, which is
                // View.VISIBLE.
                if (headModel != null) {
                    // read headModel::headVipClick
                    headModelHeadVipClickAndroidViewViewOnClickListener = (((mHeadVipClickListener == null) ? (mHeadVipClickListener = new HeadVipClickListener()) : mHeadVipClickListener).setValue(headModel));
                    // read headModel::fullScreenClick
                    headModelFullScreenClickAndroidViewViewOnClickListener = (((mFullScreenClickListener == null) ? (mFullScreenClickListener = new FullScreenClickListener()) : mFullScreenClickListener).setValue(headModel));
                    // read headModel::vipClick
                    headModelVipClickAndroidViewViewOnClickListener = (((mVipClickListener == null) ? (mVipClickListener = new VipClickListener()) : mVipClickListener).setValue(headModel));
                    // read headModel::favClick
                    headModelFavClickAndroidViewViewOnClickListener = (((mFavClickListener == null) ? (mFavClickListener = new FavClickListener()) : mFavClickListener).setValue(headModel));
                    // read headModel.isShowPay
                    headModelIsShowPay = headModel.getIsShowPay();
                    // read headModel::homeClick
                    headModelHomeClickAndroidViewViewOnClickListener = (((mHomeClickListener == null) ? (mHomeClickListener = new HomeClickListener()) : mHomeClickListener).setValue(headModel));
                    // read headModel::searchClick
                    headModelSearchClickAndroidViewViewOnClickListener = (((mSearchClickListener == null) ? (mSearchClickListener = new SearchClickListener()) : mSearchClickListener).setValue(headModel));
                    // read headModel::descriptionClick
                    headModelDescriptionClickAndroidViewViewOnClickListener = (((mDescriptionClickListener == null) ? (mDescriptionClickListener = new DescriptionClickListener()) : mDescriptionClickListener).setValue(headModel));
                    // read headModel::histroyClick
                    headModelHistroyClickAndroidViewViewOnClickListener = (((mHistoryClickListener == null) ? (mHistoryClickListener = new HistoryClickListener()) : mHistoryClickListener).setValue(headModel));
                }
            }

            // Java string concatenation applies here: a points value P gives the fixed prefix
            // followed by P's string form, and a null model gives the prefix followed by the text
            // null.
            if ((dirtyFlags & 0x20101L) != 0) {
                    // read ("评分") + (headModel.points)
                    stringScore = ("评分") + ((headModel != null) ? headModel.getPoints() : null);
            }
            if ((dirtyFlags & 0x20801L) != 0) {

                    if (headModel != null) {
                        // read headModel.dandA
                        headModelDandA = headModel.getDandA();
                    }
            }
            // A headTips notification sets 0x4, which is matched by 0x20005 both here and in the
            // matching text block below.
            if ((dirtyFlags & 0x20005L) != 0) {

                    if (headModel != null) {
                        // read headModel.headTips
                        headModelHeadTips = headModel.getHeadTips();
                    }
            }
            if ((dirtyFlags & 0x20011L) != 0) {

                    if (headModel != null) {
                        // read headModel.preViewTime
                        headModelPreViewTime = headModel.getPreViewTime();
                    }
            }
            // Example: the model notifies field 54 (progress), and onChangeHeadModel sets 0x8.
            // Here 0x8 & 0x20009 is non-zero, so progress is read. By contrast, 0x8 & 0x20801 is
            // zero, so dandA is neither read nor written to danaText in that pass.
            if ((dirtyFlags & 0x20009L) != 0) {

                    if (headModel != null) {
                        // read headModel.progress
                        headModelProgress = headModel.getProgress();
                    }
            }
            if ((dirtyFlags & 0x21001L) != 0) {

                    if (headModel != null) {
                        // read headModel.dealSDescription
                        headModelDealSDescription = headModel.getDealSDescription();
                    }
            }
            if ((dirtyFlags & 0x20401L) != 0) {

                    if (headModel != null) {
                        // read headModel.showType
                        headModelShowType = headModel.getShowType();
                    }
            }
            // isShowSinglePay, like isShowVip and isShowPay, is an int passed straight to
            // setVisibility, so the model must return one of the View visibility constants.
            if ((dirtyFlags & 0x30001L) != 0) {

                    if (headModel != null) {
                        // read headModel.isShowSinglePay
                        headModelIsShowSinglePay = headModel.getIsShowSinglePay();
                    }
            }
            if ((dirtyFlags & 0x20041L) != 0) {
                // The mapping is inverted: true hides both danaText and newsView with GONE, and
                // false shows them. A null model counts as false, so both views stay visible.
                boolean headModelIsNewsHiden = false;

                    if (headModel != null) {
                        // read headModel.isNewsHiden
                        headModelIsNewsHiden = headModel.getIsNewsHiden();
                    }
                if((dirtyFlags & 0x20041L) != 0) {
                        if(headModelIsNewsHiden) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                }

                    // read headModel.isNewsHiden ? View.GONE : View.VISIBLE
                    headModelIsNewsHidenViewGONEViewVISIBLE = (headModelIsNewsHiden) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            }
            if ((dirtyFlags & 0x28001L) != 0) {

                    if (headModel != null) {
                        // read headModel.singlePayPrice
                        headModelSinglePayPrice = headModel.getSinglePayPrice();
                    }
            }
            if ((dirtyFlags & 0x20021L) != 0) {

                    if (headModel != null) {
                        // read headModel.title
                        headModelTitle = headModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x20201L) != 0) {
                // A null model counts as false, so the points view is removed from layout with
                // GONE until isShowPoints is true.
                boolean headModelIsShowPoints = false;

                    if (headModel != null) {
                        // read headModel.isShowPoints
                        headModelIsShowPoints = headModel.getIsShowPoints();
                    }
                if((dirtyFlags & 0x20201L) != 0) {
                        if(headModelIsShowPoints) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                }

                // read headModel.isShowPoints ? View.VISIBLE : View.GONE
                headModelIsShowPointsViewVISIBLEViewGONE = (headModelIsShowPoints) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            if ((dirtyFlags & 0x20081L) != 0) {
                // The 4K badge follows the same rule: m4kView becomes visible only when is4Kshow
                // is true.
                boolean headModelIs4Kshow = false;

                    if (headModel != null) {
                        // read headModel.is4Kshow
                        headModelIs4Kshow = headModel.getIs4Kshow();
                    }
                if((dirtyFlags & 0x20081L) != 0) {
                        if(headModelIs4Kshow) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                }

                // read headModel.is4Kshow ? View.VISIBLE : View.GONE
                headModelIs4KshowViewVISIBLEViewGONE = (headModelIs4Kshow) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            if ((dirtyFlags & 0x24001L) != 0) {

                    if (headModel != null) {
                        // read headModel.isShowVip
                        headModelIsShowVip = headModel.getIsShowVip();
                    }
            }
            if ((dirtyFlags & 0x22001L) != 0) {
                // Example: a 60-character description makes descriptionButton VISIBLE. A
                // 52-character, empty or null description, or a null model, gives a length of 52
                // or less and therefore GONE.
                int headModelDescriptionLength = 0;

                    if (headModel != null) {
                        // read headModel.description
                        headModelDescription = headModel.getDescription();
                    }
                    if (headModelDescription != null) {
                        headModelDescriptionLength = headModelDescription.length();
                    }
                    // read (headModel.description length) > 52
                    boolean headModelDescriptionLengthGt52 = headModelDescriptionLength > 52;

                if((dirtyFlags & 0x22001L) != 0) {
                        if(headModelDescriptionLengthGt52) {
                                dirtyFlags |= 0x800000L;
                        }
                        else {
                                dirtyFlags |= 0x400000L;
                        }
                }

                // read (headModel.description length) > 52 ? View.VISIBLE : View.GONE
                descriptionLengthGt52ViewVISIBLEViewGONE = (headModelDescriptionLengthGt52) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20001L) != 0) {

            // Each stub's setValue returns null for a null model, and these locals default to
            // null. So each call either attaches a stub that points at the current model or
            // removes the listener.
            this.favImage.setOnClickListener(headModelFavClickAndroidViewViewOnClickListener);
            this.fullScreenText.setOnClickListener(headModelFullScreenClickAndroidViewViewOnClickListener);
            this.historyText.setOnClickListener(headModelHistroyClickAndroidViewViewOnClickListener);
            this.homeButton.setOnClickListener(headModelHomeClickAndroidViewViewOnClickListener);
            // fullScreenText and fullScreenButton share one stub instance, as do headVipButton and
            // headVipText below, so both views of a pair always call the same model method.
            this.fullScreenButton.setOnClickListener(headModelFullScreenClickAndroidViewViewOnClickListener);
            this.searchImage.setOnClickListener(headModelSearchClickAndroidViewViewOnClickListener);
            this.payView.setVisibility(headModelIsShowPay);
            this.headVipButton.setOnClickListener(headModelHeadVipClickAndroidViewViewOnClickListener);
            this.vipButton.setOnClickListener(headModelVipClickAndroidViewViewOnClickListener);
            this.headVipText.setOnClickListener(headModelHeadVipClickAndroidViewViewOnClickListener);
            this.descriptionButton.setOnClickListener(headModelDescriptionClickAndroidViewViewOnClickListener);
        }
        // Focus listeners do not depend on the model, so they are attached only on a full rebind
        // (0x20000). If the model is null when focus changes, the callback itself skips it.
        if ((dirtyFlags & 0x20000L) != 0) {

            this.favImage.setOnFocusChangeListener(mFocusListener4);
            this.fullScreenText.setOnFocusChangeListener(mFocusListener1);
            this.singlePayText.setOnFocusChangeListener(mFocusListener3);
            this.vipButton.setOnFocusChangeListener(mFocusListener2);
        }
        if ((dirtyFlags & 0x20801L) != 0) {

            // TextViewBindingAdapter.setText compares the new value with the view's current text
            // and leaves unchanged content alone.
            TextViewBindingAdapter.setText(this.danaText, headModelDandA);
        }
        if ((dirtyFlags & 0x20041L) != 0) {

            this.danaText.setVisibility(headModelIsNewsHidenViewGONEViewVISIBLE);
            this.newsView.setVisibility(headModelIsNewsHidenViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x28001L) != 0) {

            TextViewBindingAdapter.setText(this.singlePayText, headModelSinglePayPrice);
        }
        if ((dirtyFlags & 0x30001L) != 0) {

            this.singlePayText.setVisibility(headModelIsShowSinglePay);
        }
        if ((dirtyFlags & 0x21001L) != 0) {

            TextViewBindingAdapter.setText(this.dealText, headModelDealSDescription);
        }
        if ((dirtyFlags & 0x20021L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, headModelTitle);
        }
        if ((dirtyFlags & 0x20005L) != 0) {

            // One headTips value feeds two views: the headVipButton label and headTipsText.
            TextViewBindingAdapter.setText(this.headVipButton, headModelHeadTips);
            TextViewBindingAdapter.setText(this.headTipsText, headModelHeadTips);
        }
        if ((dirtyFlags & 0x24001L) != 0) {

            this.vipButton.setVisibility(headModelIsShowVip);
        }
        if ((dirtyFlags & 0x20081L) != 0) {

            this.m4kView.setVisibility(headModelIs4KshowViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x20101L) != 0) {

            TextViewBindingAdapter.setText(this.mPointsView, stringScore);
        }
        if ((dirtyFlags & 0x20201L) != 0) {

            this.mPointsView.setVisibility(headModelIsShowPointsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x20401L) != 0) {

            TextViewBindingAdapter.setText(this.mShowTypeView, headModelShowType);
        }
        if ((dirtyFlags & 0x20011L) != 0) {

            TextViewBindingAdapter.setText(this.mPreViewTimeView, headModelPreViewTime);
        }
        if ((dirtyFlags & 0x22001L) != 0) {

            this.descriptionButton.setVisibility(descriptionLengthGt52ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x20009L) != 0) {

            // ProgressBar clamps values outside its 0..max range, so an out-of-range progress
            // shows as empty or full.
            this.progressBar.setProgress(headModelProgress);
        }
    }
    // Listener Stub Implementations
    public static class FavClickListener implements android.view.View.OnClickListener{
        /**
         * The current model for this stub; every rebind that sees a non-null model replaces it
         * through setValue.
         */
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public FavClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            // Returning null for a null value lets executeBindings pass the result straight to
            // setOnClickListener and clear the listener. All eight stubs follow this pattern.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the model's favClick, using the model set at the last
            // rebind that saw a non-null model.
            this.value.favClick(arg0);
        }
    }
    public static class FullScreenClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public FullScreenClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.fullScreenClick(arg0);
        }
    }
    public static class HistoryClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public HistoryClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the model's histroyClick.
            this.value.histroyClick(arg0);
        }
    }
    public static class HomeClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public HomeClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.homeClick(arg0);
        }
    }
    public static class SearchClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public SearchClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.searchClick(arg0);
        }
    }
    public static class VipClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public VipClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.vipClick(arg0);
        }
    }
    public static class HeadVipClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public HeadVipClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.headVipClick(arg0);
        }
    }
    public static class DescriptionClickListener implements android.view.View.OnClickListener{
        private com.nornezo.tv.page.detail.model.DetaiHeadModel value;
        public DescriptionClickListener setValue(com.nornezo.tv.page.detail.model.DetaiHeadModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.descriptionClick(arg0);
        }
    }
    /**
     * All four focus sources share one handler. The source id only selects the case, and the view
     * plus its hasFocus flag are passed unchanged to the model's onViewFocus.
     */
    @Override
    public final void _internalCallbackOnFocusChange(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // localize variables for thread safety
                DetaiHeadModel headModel = this.headModel;
                // Focus changes that arrive while no model is set are dropped.
                if (headModel != null) {
                    headModel.onViewFocus(callbackArg_0, callbackArg_1);
                }
                break;
            }
            // Unknown source ids are ignored.
            default:
                break;
        }
    }

}
