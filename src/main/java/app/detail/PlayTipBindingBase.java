/*
 * Holds the views of a play-tip layout and four bindable variables: two DetailSpecialBean values
 * and two strings. The constructor passes the observable slot count to ViewDataBinding and then
 * stores the views in parameter order: image, play tip, name, corner stub, title. mTitleView and
 * the corner stub are declared after the variables but are assigned in the same constructor, so
 * both are set before any subclass code runs.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.nornezo.tv.lib.PlayTipView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;

public abstract class PlayTipBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView mImage;
    @NonNull
    public final PlayTipView mPlayTip;
    @NonNull
    public final TextView mNameView;

    protected PlayTipBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView image
        , PlayTipView playTip
        , TextView nameView
        , ViewStubProxy cornerStub
        , TextView titleView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.mImage = image;
        this.mPlayTip = playTip;
        this.mNameView = nameView;
        this.mCornerStub = cornerStub;
        this.mTitleView = titleView;
    }

    /**
     * Assigning these protected fields does not by itself register observers or request a rebind.
     */
    @Bindable
    protected DetailSpecialBean mDetailSpecial;
    @Bindable
    protected String mTitleText;
    @Bindable
    protected DetailSpecialBean mSpecial;
    @Bindable
    protected String mPeriod;

    @NonNull
    public final ViewStubProxy mCornerStub;
    @NonNull
    public final TextView mTitleView;
}
