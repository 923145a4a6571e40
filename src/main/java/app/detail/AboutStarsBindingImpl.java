/*
 * Binds a DetailAboutStarsBean to a star item: the picture, the name, and the visibility of the
 * profession badge and text, plus a focus listener on the container. setAboutStars and observed
 * property changes set bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits and refreshes only the views whose masks they touch. Focus changes on the
 * container are forwarded to the current bean.
 */
package app.detail;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.nornezo.tv.page.detail.ImageLoadUtils;
import com.nornezo.tv.page.detail.model.DetailAboutStarsBean;

public class AboutStarsBindingImpl extends AboutStarsBinding implements com.nornezo.tv.generated.callback.OnFocusChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView professionText;
    @NonNull
    private final android.widget.TextView nameText;
    // listeners
    @Nullable
    private final android.view.View.OnFocusChangeListener focusListener;

    /**
     * mapBindings finds the six views through their binding tags; no view is located by id, so
     * sViewsWithIds is null.
     */
    public AboutStarsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AboutStarsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, 0, for aboutStars; indices 2, 3 and 1 are the picture, badge and
        // container, 0 the root LinearLayout, 4 the profession text and 5 the name.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Clears the tag each view carried for mapBindings.
        this.picView.setTag(null);
        this.professionBadge.setTag(null);
        this.root.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.professionText = (android.widget.TextView) bindings[4];
        this.professionText.setTag(null);
        this.nameText = (android.widget.TextView) bindings[5];
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        this.focusListener = new com.nornezo.tv.generated.callback.OnFocusChangeListener(this, 1);
        // Replaces the all-ones initial flags with 0x20, which every mask in executeBindings
        // includes, so the first pass binds everything and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        // 53 selects title and 21 aboutStars; any other id changes nothing and reports false.
        if (53 == variableId) {
            setTitle((String) variable);
        }
        else if (21 == variableId) {
            setAboutStars((com.nornezo.tv.page.detail.model.DetailAboutStarsBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value: it sets no dirty bit and requests no rebind.
     */
    public void setTitle(@Nullable String Title) {
        this.title = Title;
    }

    public void setAboutStars(@Nullable DetailAboutStarsBean aboutStars) {
        // Moves the slot 0 observer onto the new bean, so its property changes reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, aboutStars);
        this.aboutStars = aboutStars;
        synchronized(this) {
            // Bit 0x1 lies in every data mask, so a new bean refreshes picture, name and
            // profession visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAboutStars((com.nornezo.tv.page.detail.model.DetailAboutStarsBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAboutStars(com.nornezo.tv.page.detail.model.DetailAboutStarsBean AboutStars, int fieldId) {
        // Change id 0 marks the whole bean dirty; the ids below set one bit each: 0x4 gates the
        // picture, 0x8 the profession visibility and 0x10 the name.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a change arriving during the bind
            // sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nornezo.tv.page.detail.model.DetailAboutStarsBean aboutStars = this.aboutStars;
        java.lang.String atitle = null;
        java.lang.String apicUrl = null;
        int badgeProfessionTextVISIBLEGONE = 0;
        boolean isProfessionShowInt0IsProfessionShow1 = false;

        // 0x3d joins every bit that needs a bean read: 0x1, 0x4, 0x8, 0x10 and 0x20.
        if ((dirtyFlags & 0x3dL) != 0) {


            // Example: professionShow 1 gives VISIBLE, while 0, any other value or a null bean
            // gives GONE; badge and profession text share the result.
            if ((dirtyFlags & 0x29L) != 0) {

                    // read aboutStars.professionShow
                    isProfessionShowInt0IsProfessionShow1 = ((aboutStars != null) ? aboutStars.getProfessionShow() : 0) == 1;
                if((dirtyFlags & 0x29L) != 0) {
                    if(isProfessionShowInt0IsProfessionShow1) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read isProfessionShowInt0IsProfessionShow1 ? View.VISIBLE : View.GONE
                    badgeProfessionTextVISIBLEGONE = ((isProfessionShowInt0IsProfessionShow1) ? android.view.View.VISIBLE : android.view.View.GONE);
            }
            // A null bean leaves the URL null, and that null is still handed to the image loader.
            if ((dirtyFlags & 0x25L) != 0) {
                    // read aboutStars.picUrl
                    apicUrl = (aboutStars != null) ? aboutStars.getPicUrl() : null;
            }
            if ((dirtyFlags & 0x31L) != 0) {
                    // read aboutStars.name
                    atitle = (aboutStars != null) ? aboutStars.getName() : null;
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ImageLoadUtils.rouundImageLoader(this.picView, apicUrl);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.professionBadge.setVisibility(badgeProfessionTextVISIBLEGONE);
            this.professionText.setVisibility(badgeProfessionTextVISIBLEGONE);
        }
        // Only invalidateAll sets 0x20, so the focus listener is attached on full rebinds and not
        // on each data change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.root.setOnFocusChangeListener(this.focusListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, atitle);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnFocusChange(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
        // aboutStars != null
        boolean aboutStarsJavaLangObjectNull = false;
        // aboutStars
        com.nornezo.tv.page.detail.model.DetailAboutStarsBean aboutStars = this.aboutStars;



        aboutStarsJavaLangObjectNull = (aboutStars) != (null);
        // Forwards the view and its new focus state only when a bean is bound; sourceId is not
        // consulted, and 1 is the only id created.
        if (aboutStarsJavaLangObjectNull) {



            aboutStars.onViewFocus(callbackArg_0, callbackArg_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
