/*
 * Maps a scrolling text layout whose ScrollView root holds six TextViews located by view id, and
 * hands those TextViews to its DetailTextBinding base. No data is bound: there are no variables
 * and no observed fields, and the bind pass only clears the dirty flags.
 */
package app.detail;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import butterknife.R;

public class DetailScrollBindingImpl extends DetailTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Indices 1 to 6 come from view ids; index 0 is the tagged ScrollView root, giving the
        // seven slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.nornezo.tv.R.id.updateRules, 2);
        sViewsWithIds.put(com.nornezo.tv.R.id.showType, 3);
        sViewsWithIds.put(com.nornezo.tv.R.id.desAcotr, 4);
        sViewsWithIds.put(com.nornezo.tv.R.id.desDirector, 5);
        sViewsWithIds.put(com.nornezo.tv.R.id.description, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;

    public DetailScrollBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DetailScrollBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed slots; the TextViews are passed in the base constructor's parameter order,
        // not in index order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Only the root carries a binding tag, so only its tag is cleared.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; it keeps hasPendingBindings true until the next bind
                // pass clears it.
                mDirtyFlags = 0x1L;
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
        // Stores nothing for any id and reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every change report returns false.
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole bind pass; no view content is set here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
