/*
 * Binds a layout holding a summary line, an episode line and an optional corner view stub to one
 * observable bean. setDetailSpecial registers the bean as observable slot 0 and sets bit 0x1.
 * Property notifications for summary and stringEpisode set 0x2 and 0x4, and invalidateAll sets
 * 0x8. executeBindings takes and clears those bits, reads only the needed properties and writes
 * them to the two text views. It then runs the pending bindings of the corner stub's layout once
 * that stub has been inflated.
 */
package app.detail;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.MarqueeTextView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;

/**
 * A single observable bean drives both text views; the corner stub only receives its child
 * binding's execution.
 */
public class DetailSpecialBinding extends DetailSpecialBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The corner ViewStub has an id but no expression, so mapBindings places it by id in slot
        // 3, where the constructor wraps it in a ViewStubProxy.
        sViewsWithIds.put(R.id.stub_corner, 3);
    }
    // dirty flag
    private long mDirtyFlags = -1L;

    public DetailSpecialBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, the two text views and the stub.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DetailSpecialBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[0]
            , (MarqueeTextView) bindings[1]
            , (TextView) bindings[2]
            , new ViewStubProxy((ViewStub) bindings[3])
            );
        this.mRoot.setTag(null);
        this.mSummary.setTag(null);
        this.mEpisode.setTag(null);
        // Linking the proxy to this binding lets a layout inflated later from the stub be bound as
        // a child of this binding.
        this.mCornerStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in both text masks (0xb and 0xd), so this one bit refreshes both
                // views.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (19 == variableId) {
            setDetailSpecial((DetailSpecialBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDetailSpecial(@Nullable DetailSpecialBean DetailSpecial) {
        // Registering the bean in slot 0 drops the listener on any previous bean, so only the
        // current bean's notifications reach onFieldChange.
        updateRegistration(0, DetailSpecial);
        this.mDetailSpecial = DetailSpecial;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDetailSpecial((DetailSpecialBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetailSpecial(DetailSpecialBean DetailSpecial, int fieldId) {
        // Field id 0 is a whole-bean change and sets 0x1, which both masks contain. Other property
        // ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // summary
        else if (fieldId == 45) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // stringEpisode
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock means notifications that arrive during this pass set fresh
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DetailSpecialBean detailSpecial = mDetailSpecial;
        java.lang.String detailSpecialStringEpisode = null;
        java.lang.String detailSpecialSummary = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is 0x8|0x4|0x1, so the episode text is re-read on a full rebind, a new bean or a
            // stringEpisode change. Example: a summary notification sets only 0x2, and 0x2 & 0xd
            // is zero, so the episode view is left alone.
            if ((dirtyFlags & 0xdL) != 0) {
                if (detailSpecial != null) {
                    // read detailSpecial.stringEpisode
                    detailSpecialStringEpisode = detailSpecial.getStringEpisode();
                }
            }
            // 0xb is 0x8|0x2|0x1; with a null bean the summary stays null and the view's text is
            // cleared.
            if ((dirtyFlags & 0xbL) != 0) {
                if (detailSpecial != null) {
                    // read detailSpecial.summary
                    detailSpecialSummary = detailSpecial.getSummary();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.mSummary, detailSpecialSummary);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.mEpisode, detailSpecialStringEpisode);
        }
        // Until the stub is inflated, getBinding returns null and there is nothing to execute.
        // Once it is inflated, its child binding is executed in this same pass.
        if (this.mCornerStub.getBinding() != null) {
            executeBindingsOn(this.mCornerStub.getBinding());
        }
    }
}
