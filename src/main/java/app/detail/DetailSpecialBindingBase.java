/*
 * Declares the view fields and the bindable bean variable for the special-item binding. The
 * constructor passes the observable slot count to ViewDataBinding and then stores the views it is
 * handed, in the order root, summary, episode, corner stub.
 */
package app.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.nornezo.tv.lib.MarqueeTextView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;

public abstract class DetailSpecialBindingBase extends ViewDataBinding {

    @NonNull
    public final RelativeLayout mRoot;
    @NonNull
    public final MarqueeTextView mSummary;
    @NonNull
    public final TextView mEpisode;

    protected DetailSpecialBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , RelativeLayout root
        , MarqueeTextView summary
        , TextView episode
        , ViewStubProxy cornerStub
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.mRoot = root;
        this.mSummary = summary;
        this.mEpisode = episode;
        this.mCornerStub = cornerStub;
    }

    /**
     * The subclass's setDetailSpecial sets this field and also registers the bean for change
     * notifications. Writing the field directly skips that registration and any rebind.
     */
    @Bindable
    protected DetailSpecialBean mDetailSpecial;

    @NonNull
    public final ViewStubProxy mCornerStub;
}
