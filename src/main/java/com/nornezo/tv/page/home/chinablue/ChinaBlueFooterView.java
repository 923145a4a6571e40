/*
 * Inflates a three-item footer (top, all, search) into this layout. Clicks on each item go to an
 * optional listener. While any item holds focus, the whole footer is enlarged by 10%. Every
 * constructor runs init, which inflates the layout, binds the item fields and then registers this
 * view as their focus listener. Clicks reach onViewClicked through the binding class, so a
 * listener set at any time afterwards receives them.
 */
package com.nornezo.tv.page.home.chinablue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;

public class ChinaBlueFooterView extends BaseConstraintLayout implements View.OnFocusChangeListener {
    @BindView(R.id.ll_footer_top)
    LinearLayout llFooterTop;
    @BindView(R.id.ll_footer_all)
    LinearLayout llFooterAll;
    @BindView(R.id.ll_footer_search)
    LinearLayout llFooterSearch;

    /**
     * Optional receiver of item clicks; while it is null, clicks are silently dropped.
     */
    private IFooterItemClickListener iFooterItemClickListener;

    public IFooterItemClickListener getiFooterItemClickListener() {
        return iFooterItemClickListener;
    }

    public void setiFooterItemClickListener(IFooterItemClickListener iFooterItemClickListener) {
        this.iFooterItemClickListener = iFooterItemClickListener;
    }

    private Context mContext;

    public ChinaBlueFooterView(Context context) {
        super(context);
        init(context);
    }

    public ChinaBlueFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChinaBlueFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must precede ButterKnife.bind, because binding looks up the three item ids among
     * the inflated children and throws if any is missing. Focus listeners are attached only after
     * binding, since the fields are null until then.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.item_chinablue_footer, this, true);
        ButterKnife.bind(this);

        llFooterTop.setOnFocusChangeListener(this);
        llFooterAll.setOnFocusChangeListener(this);
        llFooterSearch.setOnFocusChangeListener(this);

    }


    public interface IFooterItemClickListener {
        void onTopClick();

        void onAllClick();

        void onSearchClick();
    }

    @OnClick({R.id.ll_footer_top, R.id.ll_footer_all, R.id.ll_footer_search})
    public void onViewClicked(View view) {
        // Each of the three ids maps to exactly one callback, and any other id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.ll_footer_top:
                if (iFooterItemClickListener != null) {
                    iFooterItemClickListener.onTopClick();
                }
                break;
            case R.id.ll_footer_all:
                if (iFooterItemClickListener != null) {
                    iFooterItemClickListener.onAllClick();
                }
                break;
            case R.id.ll_footer_search:
                if (iFooterItemClickListener != null) {
                    iFooterItemClickListener.onSearchClick();
                }
                break;

        }
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            setScaleX(1.1f);
            setScaleY(1.1f);
        } else {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }
}
