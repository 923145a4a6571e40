/*
 * Binds a DetailActorModel to an actor detail layout: the order button text, head picture, display
 * name, and a description read through the model's data and detail objects. Three objects are
 * observed, the model, its data and that data's detail, so a change at any level sets bits in
 * mDirtyFlags and schedules a rebind. executeBindings takes the bits, reads only the values their
 * masks cover, re-registers the nested observers and updates the matching views.
 */
package app.detail;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.ImageLoadUtils;
import com.nornezo.tv.page.detail.model.DetailActorModel;

public class DetailActorBindingImpl extends DetailActorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The about text and works list are found by view id at indices 5 and 6; they are exposed
        // as fields but nothing here binds them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.about, 5);
        sViewsWithIds.put(R.id.actor_works, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView description;

    public DetailActorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DetailActorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed slots: 0 for data, 1 for detail, 2 for the model. Index 1 is the order
        // button, 2 the head picture, 3 the display name, 4 the description and 0 the root.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[5]
            , (com.nornezo.tv.page.detail.widget.DeatilFocusRecycler) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears binding tags only on tagged views; the two views found by id are left alone.
        this.orderButton.setTag(null);
        this.headPic.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.description = (android.widget.TextView) bindings[4];
        this.description.setTag(null);
        this.displayName.setTag(null);
        setRootTag(root);
        // Sets only 0x100, which every mask below includes, so the first pass binds all four
        // outputs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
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
        // 53 selects title and 25 actorModel; any other id changes nothing and reports false.
        if (53 == variableId) {
            setTitle((String) variable);
        }
        else if (25 == variableId) {
            setActorModel((com.nornezo.tv.page.detail.model.DetailActorModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value; no dirty bit is set and no rebind is requested.
     */
    public void setTitle(@Nullable String Title) {
        this.title = Title;
    }

    @Override
    public void setActorModel(@Nullable DetailActorModel actorModel) {
        // Points slot 2 at the new model; slots 0 and 1 are re-pointed later in executeBindings,
        // once the nested objects are read again.
        updateRegistration(2, actorModel);
        this.actorModel = actorModel;
        synchronized(this) {
            // 0x4 lies in every mask, so a new model refreshes every bound view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((com.nornezo.tv.page.detail.model.DetailActorModel.DataBean) object, fieldId);
            case 1 :
                return onChangeDetailBean((com.nornezo.tv.page.detail.model.DetailActorModel.DataBean.DetailBean) object, fieldId);
            case 2 :
                return onChangeActorModel((com.nornezo.tv.page.detail.model.DetailActorModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataBean(com.nornezo.tv.page.detail.model.DetailActorModel.DataBean DataBean, int fieldId) {
        // Id 0 sets 0x1 and id 33 sets 0x2; both lie in mask 0x117, so the description chain is
        // re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailBean(com.nornezo.tv.page.detail.model.DetailActorModel.DataBean.DetailBean DetailBean, int fieldId) {
        // Ids 0 and 38 set 0x2 and 0x10, both within 0x117, so only the description is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActorModel(com.nornezo.tv.page.detail.model.DetailActorModel ActorModel, int fieldId) {
        // Id 0 sets 0x4 and refreshes everything; ids 15, 49 and 36 set 0x20, 0x40 and 0x80, which
        // gate the order text, head picture and display name; id 2 sets 0x1, the data-object bit,
        // so the description chain is re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed under the lock, so changes made during binding set
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nornezo.tv.page.detail.model.DetailActorModel actorModel = this.actorModel;
        com.nornezo.tv.page.detail.model.DetailActorModel.DataBean aData = null;
        com.nornezo.tv.page.detail.model.DetailActorModel.DataBean.DetailBean aDetail = null;
        java.lang.String adescription = null;
        java.lang.String atitle = null;
        java.lang.String aheadPicActorModelHeadPic = null;
        java.lang.String updateStatusTextView = null;
        boolean isOrdered = false;

        // 0x1f7 is the union of every bit that needs a model read.
        if ((dirtyFlags & 0x1f7L) != 0) {


            // 0x117 covers the invalidate bit, the model, data and detail objects, and id 38; each
            // level is null-checked, so a missing level leaves the description null.
            if ((dirtyFlags & 0x117L) != 0) {

                    // read actorModel.data
                    aData = (actorModel != null) ? actorModel.getData() : null;
                    // Registering on each read moves the slot 0 observer to whatever data object
                    // the model now holds, and drops it when that is null.
                    updateRegistration(0, aData);


                    // read actorModel.data.detail
                    aDetail = (aData != null) ? aData.getDetail() : null;
                    updateRegistration(1, aDetail);
                if (aDetail != null) {
                    // read actorModel.data.detail.description
                    adescription = aDetail.getDescription();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                    // read actorModel.displayName
                    atitle = (actorModel != null) ? actorModel.getDisplayName() : null;
            }
            if ((dirtyFlags & 0x144L) != 0) {
                    // read actorModel.headPic
                    aheadPicActorModelHeadPic = (actorModel != null) ? actorModel.getHeadPic() : null;
            }
            // Example: isOrdered true shows 已订阅 on the order button, while false or a null model
            // shows 订阅.
            if ((dirtyFlags & 0x124L) != 0) {
                    // read actorModel.isOrdered
                    isOrdered = (actorModel != null) ? actorModel.getIsOrdered() : false;
                if((dirtyFlags & 0x124L) != 0) {
                    if(isOrdered) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    updateStatusTextView = ((isOrdered) ? "已订阅" : "订阅");
            }
        }
        // Each view is written only when its mask meets a pulled bit; a lone id 49 change updates
        // just the head picture.
        if ((dirtyFlags & 0x124L) != 0) {
            TextViewBindingAdapter.setText(this.orderButton, updateStatusTextView);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            ImageLoadUtils.rouundImageLoader(this.headPic, aheadPicActorModelHeadPic);
        }
        if ((dirtyFlags & 0x117L) != 0) {
            TextViewBindingAdapter.setText(this.description, adescription);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.displayName, atitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
