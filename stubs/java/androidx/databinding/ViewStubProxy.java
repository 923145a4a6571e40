/*
 * Stand-in for ViewStubProxy of the data binding runtime: holds a ViewStub of a binding until it is inflated,
 * then the inflated view.
 */
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private View mRoot;
    private ViewDataBinding mContainingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        if (viewStub != null) {
            viewStub.setOnInflateListener((stub, inflated) -> {
                // Unlike the runtime, inflation neither binds the new layout nor refreshes the
                // containing binding.
                mRoot = inflated;
                mViewStub = null;
            });
        }
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    public View getRoot() {
        return mRoot;
    }

    /** The binding of the inflated layout (found by its root's tag), or null before inflation. */
    public ViewDataBinding getBinding() {
        return mRoot == null ? null : DataBindingUtil.getBinding(mRoot);
    }

    public ViewStub getViewStub() {
        return mViewStub;
    }
}
