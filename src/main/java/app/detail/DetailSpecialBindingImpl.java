/*
 * Binds a DetailSpecialBean to a RelativeLayout item holding a poster image, a play tip, a period
 * label, a title and a lazily inflated corner stub. Setting the bean or any of its observed
 * properties raises a bit in mDirtyFlags and asks for a rebind; executeBindings later snapshots
 * those bits and refreshes only the views whose inputs changed. Focus changes on the root are
 * forwarded to the bean's onViewFocus.
 */
package app.detail;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.nornezo.tv.R;
import com.nornezo.tv.generated.callback.OnFocusChangeListener;
import com.nornezo.tv.lib.PlayTipView;
import com.nornezo.tv.page.detail.ImageLoadUtils;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;

public class DetailSpecialBindingImpl extends PlayTipBindingBase implements OnFocusChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the corner ViewStub, which has no binding expression of its own, slot 5 in the
     * six-slot bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stub_corner, 5);
    }
    // views
    @NonNull
    private final RelativeLayout mRoot;
    @Nullable
    private final View.OnFocusChangeListener mFocusCallback;

    /**
     * Bits: 0x1 whole bean, 0x4 picUrl, 0x8 title, 0x10 period, 0x20 playing, 0x40 full refresh
     * including the focus listener. Starts at -1 so every bit is set until invalidateAll replaces
     * it.
     */
    private long mDirtyFlags = -1L;

    public DetailSpecialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * Slots are 0 root, 1 image, 2 title view, 3 name view, 4 play tip and 5 corner stub; the 1
     * passed to super reserves one observed field, slot 0, for the bean. Tags are cleared after
     * mapping, and invalidateAll runs last so the first pass binds everything.
     */
    private DetailSpecialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
                , (PlayTipView) bindings[4]
                , (TextView) bindings[3]
                , new ViewStubProxy((ViewStub) bindings[5])
                , (TextView) bindings[2]
        );
        this.mImage.setTag(null);
        this.mPlayTip.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mNameView.setTag(null);
        this.mCornerStub.setContainingBinding(this);
        this.mTitleView.setTag(null);
        setRootTag(root);
        // listeners
        mFocusCallback = new OnFocusChangeListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs: 0x40 is inside every mask executeBindings tests, so it
            // alone forces a full pass.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (44 == variableId) {
            setPeriod((String) variable);
        }
        else if (28 == variableId) {
            setSpecial((DetailSpecialBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the value; it sets no dirty bit and requests no rebind.
     */
    public void setPeriod(@Nullable String Period) {
        this.mPeriod = Period;
    }
    public void setSpecial(@Nullable DetailSpecialBean Special) {
        // Observing the bean in slot 0 routes its property notifications to onFieldChange.
        updateRegistration(0, Special);
        this.mSpecial = Special;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSpecial((DetailSpecialBean) object, fieldId);
        }
        return false;
    }
    /**
     * Each known property sets its own bit and returns true, which asks for a rebind; unknown
     * field ids return false and change nothing.
     */
    private boolean onChangeSpecial(DetailSpecialBean Special, int fieldId) {
        // whole bean changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // picUrl
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // title
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // period
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // playing
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock, so changes arriving during this pass set bits
        // for the next one instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String specialTitle = null;
        String specialPicUrl = null;
        String specialPeriod = null;
        boolean periodSpecialGetPeriodEmpty = false;
        int periodSpecialGetPeriodEmptyVISIBLEGONE = 0;
        boolean specialPlaying = false;
        int specialPlayingVISIBLEINVISIBLE = 0;
        DetailSpecialBean special = mSpecial;


        // 0x7d is the union of every mask below; each mask is the property bit plus 0x1 and 0x40.
        // For example, a title-only change sets 0x8, which passes 0x49 but not 0x45, so the title
        // is rebound and the image is not reloaded.
        if ((dirtyFlags & 0x7dL) != 0) {


                if ((dirtyFlags & 0x49L) != 0) {
                        // read special.title
                        specialTitle = ((special != null) ? special.getTitle() : null);
                }
                // A null bean reads as not playing; INVISIBLE keeps the play tip's layout space,
                // unlike GONE.
                if ((dirtyFlags & 0x61L) != 0) {

                        // read special.playing
                        specialPlaying = ((special != null) ? special.isPlaying() : false);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(specialPlaying) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                        // read special.playing ? View.VISIBLE : View.INVISIBLE
                        specialPlayingVISIBLEINVISIBLE = ((specialPlaying) ? (View.VISIBLE) : (View.INVISIBLE));
                }
                if ((dirtyFlags & 0x45L) != 0) {
                        // read special.picUrl
                        specialPicUrl = ((special != null) ? special.getPicUrl() : null);
                }
                // An empty period hides the name view with GONE; a null period is not equal to "",
                // so the view stays VISIBLE with null text.
                if ((dirtyFlags & 0x51L) != 0) {

                        // read special.period
                        specialPeriod = ((special != null) ? special.getPeriod() : null);
                        // read special.period.equals("")
                        periodSpecialGetPeriodEmpty = ((specialPeriod != null) ? specialPeriod.equals("") : false);
                    if((dirtyFlags & 0x51L) != 0) {
                        if(periodSpecialGetPeriodEmpty) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                        // read special.period.equals("") ? View.GONE : View.VISIBLE
                        periodSpecialGetPeriodEmptyVISIBLEGONE = ((periodSpecialGetPeriodEmpty) ? (View.GONE) : (View.VISIBLE));
                }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            ImageLoadUtils.imageLoader(this.mImage, specialPicUrl);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.mPlayTip.setVisibility(specialPlayingVISIBLEINVISIBLE);
        }
        // Only full refreshes attach the listener, since it never changes after construction.
        if ((dirtyFlags & 0x40L) != 0) {
            this.mRoot.setOnFocusChangeListener(mFocusCallback);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            this.mNameView.setVisibility(periodSpecialGetPeriodEmptyVISIBLEGONE);
            TextViewBindingAdapter.setText(this.mNameView, specialPeriod);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.mTitleView, specialTitle);
        }
        // The stub's binding exists only once it has been inflated, so before that there is
        // nothing to run.
        if (this.mCornerStub.getBinding() != null) {
            executeBindingsOn(this.mCornerStub.getBinding());
        }
    }

    /**
     * sourceId is not checked because one listener, id 1, exists; with no bean set, focus changes
     * are dropped.
     */
    @Override
    public final void _internalCallbackOnFocusChange(int sourceId , View callbackArg_0, boolean callbackArg_1) {
        // special != null
        boolean specialJavaLangObjectNull = false;
        DetailSpecialBean special = mSpecial;



        specialJavaLangObjectNull = (special) != (null);
        if (specialJavaLangObjectNull) {
            special.onViewFocus(callbackArg_0, callbackArg_1);
        }
    }
}
