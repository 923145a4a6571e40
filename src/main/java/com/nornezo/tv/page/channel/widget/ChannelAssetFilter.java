/*
 * A filter panel that stacks a row-based condition picker (top), a result area (body) and a
 * no-result view, and wires top and body to each other. setFilterElement points the panel at a new
 * condition URL and clears all shown state. toGetFilter then fetches the conditions once for that
 * URL. On success it hands up to five filter rows to the top and asks the body for its first page.
 * On failure it reports to the ChannelBody and shows the no-result view if the category has not
 * changed meanwhile. Focus entering the panel goes to a remembered item, the body or the top, in
 * that order.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.channel.ChannelActivity;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.channel.model.FilterConditionModel;
import com.nornezo.tv.page.channel.model.Model;
import com.nornezo.tv.page.channel.potocol.FilterConditionProtocol;

import java.util.List;

public class ChannelAssetFilter extends LinearLayout{
    private String TAG = "ChannelAssetFilter";
    private ChannelAssetFilterTop filterTop;
    private ChannelAssetFilterBody filterBody;
    private ChannelTabSon son_tab;
    public View lastItemView = null;
    /**
     * isInit becomes true only after a response for the current catId has been shown. toGetFilter
     * returns early while it is set, and setFilterElement clears it.
     */
    private boolean isInit = false;
    private BaseElement mFiltElement;
    private String currentCatid = null;
    public boolean dataGated = false;
    protected RelativeLayout noData = null;
    /**
     * isInFetch is true from fetch until callback. requestCatid holds the catId as it was at fetch
     * time, so a failure can be matched against the category that is current when it arrives.
     */
    boolean isInFetch = false;
    String requestCatid = null;
    private boolean needEnterContent = false;

    protected FilterConditionProtocol filterConditionPotocol;
    private FilterConditionModel filterConditionModel;
    private String mFilterConditionUrl;



    public void setFilterElement(BaseElement mFiltElement) {
        this.mFiltElement = mFiltElement;
        // The previous URL (null on first use) is handed to observeRequest, and any pending
        // request for it is cancelled, before the field is replaced.
        if(mFilterConditionUrl != null){
            HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext()).observeRequest(mFilterConditionUrl, (ChannelActivity) getContext());
        }
        if(isInFetch){
            HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext()).cancelRequests((Object) mFilterConditionUrl);
        }
        // mFiltElement must be non-null, because its URL is read at once.
        mFilterConditionUrl = this.mFiltElement.getJsonUrl();
        Log.w(TAG," setFilterElementm FilterConditionUrl="+mFilterConditionUrl);

        // For example, ".../list?catId=12&p=1" gives "12". A URL without catId gives null, which
        // later makes showFilter drop every response.
        currentCatid = getParam(mFilterConditionUrl,"catId");
        Log.w(TAG," showFilter() currentCatid="+currentCatid);
        // All of the following resets force the next toGetFilter to fetch again and leave the top
        // and body empty until it answers.
        isInit = false;
        this.lastItemView = null;
        this.filterTop.resetData();
        filterBody.resetData();
        dataGated = false;
        noData.setVisibility(GONE);
    }

    public void setNeedEnterContent(boolean needEnterContent) {
        this.needEnterContent = needEnterContent;
    }
    public ChannelAssetFilter(Context context) {
        super(context);
        init(context);
    }
    public ChannelAssetFilter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ChannelAssetFilter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflated layout must contain filter_top, filter_body and no_result. The top's adapter is
     * created inside getParent, so setFilterData and resetData on the top work only after this
     * runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_asset_filter, this);
        filterTop = (ChannelAssetFilterTop) findViewById(R.id.filter_top);
        filterBody = (ChannelAssetFilterBody) findViewById(R.id.filter_body);
        noData = (RelativeLayout) findViewById(R.id.no_result);
        filterBody.setFilterTop(filterTop);
        filterTop.setFilterBody(filterBody);
        filterTop.getParent(this);
        filterBody.getParent(this);
        filterConditionPotocol = new FilterConditionProtocol();
    }


    /**
     * Focus goes first to the remembered item, if it accepts focus. Next comes a one-shot
     * needEnterContent request that sends focus to the body and clears the flag. Otherwise focus
     * goes to the top. True is returned in every case, even if no requestFocus succeeded.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LogManager.info(TAG, "previouslyFocusedRect="+previouslyFocusedRect);
        LogManager.info(TAG,"lastItemView="+lastItemView);
        if(lastItemView != null && lastItemView.requestFocus())
            return true;

        if(needEnterContent){
            if(null != filterBody)
                filterBody.requestFocus();
            needEnterContent = false;
            return true;
        }

        if(null != filterTop)
            filterTop.requestFocus();

        return true;
    }

    public boolean dataGeted() {
        return dataGated;
    }

    public void setTopbar(ChannelTopBar topBar) {
        filterTop.setTopbar(topBar);
    }

    public void setSon_tab(ChannelTabSon son_tab) {
        this.son_tab = son_tab;
        filterTop.setSon_tab(son_tab);
        filterBody.setSon_tab(son_tab);
    }


    /**
     * Any parsing exception is swallowed, so a bad URL gives null instead of throwing.
     */
    public static String getParam(String urlString, String name) {
        String value = null;
        try {
            value = Uri.parse(urlString).getQueryParameter(name);
        } catch (Exception e) {
            //解析失败时返回null
        }

        return value;
    }


    private void showLoading() {
        // The context must be a BaseActivity, otherwise the cast throws.
        BaseActivity activity = (BaseActivity) getContext();
        if(activity != null)
            activity.showLoading();
    }

    private void hideLoading() {
        BaseActivity activity = (BaseActivity) getContext();
        if(activity != null)
            activity.hideLoading();
    }

    /**
     * A failed or mismatched response leaves isInit false, so a later call retries. The URL must
     * already have been set by setFilterElement.
     */
    public void toGetFilter() {
        if(isInit)
            return;
        isInFetch = true;
        requestCatid = currentCatid;
        showLoading();
        filterConditionPotocol.fetch((ChannelActivity)getContext(), mFilterConditionUrl, new FilterConditionProtocol.FilterConditionCallBack() {
            @Override
            public void onProtocolCallback(boolean success, String errorMsg, Model model, int errorCode) {
                Log.w(TAG," onProtocolCallback="+success);
                // The flag is cleared and loading hidden before branching, so both outcomes leave
                // the spinner off.
                isInFetch = false;
                HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext()).observeRequest(mFilterConditionUrl, (ChannelActivity) getContext());
                hideLoading();
                if(success){
                    noData.setVisibility(GONE);
                    showFilter(model);
                }else{
                    // -1 is passed on as the error code to ChannelBody.dealWithPageGet.
                    firstFilterGetResult(-1);
                    // For example, if the catId was "12" at fetch time but setFilterElement has
                    // since switched to "15", the stale failure shows nothing.
                    if(requestCatid != null){
                        if(requestCatid.equalsIgnoreCase(currentCatid)){
                            noData.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void showFilter(Model model) {
        filterConditionModel = (FilterConditionModel) model;
        String resultId = filterConditionModel.getCatId();
        Log.w(TAG," showFilter() resultId="+resultId);
        // The response is shown only when its catId equals the current one, ignoring case. A late
        // reply for a category the user already left is discarded.
        if(currentCatid != null && currentCatid.equalsIgnoreCase(resultId)){
        }
        else{
            return;
        }
        List<FilterConditionModel.Filter> filters = filterConditionModel.getFilters();
        String mFilterUrl = filterConditionModel.getUrl();
        // An empty result returns without setting isInit, so the body is never asked for data.
        if((filters == null)||(filters.isEmpty()) || (TextUtils.isEmpty(mFilterUrl))){
            Log.w(TAG," showFilter() filters is empty or mFilterUrl is empty");
            return;
        }
        List<FilterConditionModel.Filter> filters_top;
        // Seven filters give rows 0 to 4. subList is a view backed by the model's list.
        if(filters.size() > 5){
            filters_top = filters.subList(0, 5);
        }else{
            filters_top = filters;
        }
        filterTop.setFilterData(filters_top);
        filterTop.setmFilterUrl(mFilterUrl);

        // isInit is set before the body fetch starts, so a toGetFilter call during that fetch does
        // nothing.
        isInit = true;
        filterBody.toGetFilterDataFirst();
    }

    /**
     * Top and body are nulled. Calls that use them, such as setFilterElement, setTopbar or toTop,
     * cannot follow this.
     */
    public void releaseResource(){
        if(filterTop != null){
            filterTop.releaseResource();
            filterTop = null;
        }

        if(filterBody != null){
            filterBody.releaseResource();
            filterBody = null;
        }

        lastItemView = null;
    }

    /**
     * fatherIndex is passed to ChannelBody.dealWithPageGet together with -1 when the condition
     * fetch fails.
     */
    int fatherIndex = 0;
    public void setFatherIndex(int fatherIndex){
        this.fatherIndex = fatherIndex;
    }

    ChannelBody body;
    public void setChannelBody(ChannelBody body){
       this.body = body;
    }

    public void firstFilterGetResult(int errorCode){
        if(body != null)
            body.dealWithPageGet(errorCode, fatherIndex, -1);
    }

    /**
     * Clearing lastItemView means the next focus entry goes to the body (if needEnterContent) or
     * to the top, not to an old item.
     */
    public void toTop() {
        this.lastItemView = null;
        filterBody.toTop();
        this.filterTop.setVisibility(VISIBLE);
    }
}
