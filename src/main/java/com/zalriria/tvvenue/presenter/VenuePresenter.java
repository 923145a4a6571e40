/*
 * Turns a venue page's layout JSON into calls on the page view, and handles the goods and login
 * actions around that page. loadVenue asks the model for the floor JSON. bindData passes it to the
 * UIControl, then reads from its resolver, in a fixed order, the page attributes, floors, banner,
 * topic goods, login button, rule, benefit entry and custom block, and ends with onPageReady.
 * Goods lists are cached in topicGoods by key: loadGoods checks the cache before asking the model
 * for a page, and bindData clears it on each reload. A view object loaded by reflection is created
 * lazily, reused across calls and destroyed in onDestroy.
 */
package com.zalriria.tvvenue.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.listener.TvTaoUIListener;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.uicontrol.UIControl;
import com.zalriria.common.uicontrol.utils.UIControlResolve;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoReflectionUtil;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.FloorBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;
import com.zalriria.tvvenue.contract.PageContract;
import com.zalriria.tvvenue.util.VenueJsonResolver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuePresenter extends BasePresenter<PageContract.PageModel, PageContract.PageView> implements PageContract.LoginPresenter {

    /**
     * Goods lists keyed by topic key. Key "0" holds goods parsed from the page JSON itself, and
     * other keys hold lists fetched by loadGoods. Only non-empty lists are stored.
     */
    private Map<String, List<GoodItem>> topicGoods = new HashMap<>();
    /**
     * Created lazily by showTvTaoViewWithDetail through reflection and kept for later calls. It
     * stays null until the first successful creation, and onDestroy forwards to it only when it is
     * set.
     */
    private Object zalriRiaImp = null;

    public VenuePresenter(PageContract.PageModel model, PageContract.PageView rootView) {
        super(model, rootView);
    }

    /**
     * Does nothing when no model is set. On success the raw JSON goes to bindData; on error the
     * view only gets hideRetry, so no floors are shown.
     */
    public void loadVenue(final UIControl uiControl, String key) {
        if (mModel != null) {
            mModel.loadFloor(key, new PageContract.FloorCallback() {
                @Override
                public void onFloorSuccess(String result) {
                    bindData(uiControl, result);
                }

                @Override
                public void onFloorError(String error) {
                    mRootView.hideRetry();
                }
            });
        }
    }

    /**
     * Treats a null uiControl, empty text and the literal "{}" as no page and hides the retry
     * view. Otherwise the cache is emptied first, so loadGoods cannot serve goods from an earlier
     * page under the same key.
     */
    private void bindData(UIControl uiControl, String result) {
        if (uiControl == null || TextUtils.isEmpty(result) || "{}".equals(result)) {
            mRootView.hideRetry();
            return;
        }
        if (topicGoods != null) {
            topicGoods.clear();
        }else{
            topicGoods = new HashMap<>();
        }
        // Hands the raw JSON to the UIControl before any of the resolver lookups below.
        uiControl.bingData(result);

        //布局
        UIControlResolve uiControlResolve = uiControl.getUiControlResolve();
        // The root structure's attributes carry the page-wide fields that analyzePageInfo reads.
        String rootKey = uiControlResolve.getRootStructureKey();
        JSONObject rootHierarchyFileds = uiControlResolve.getStructureAttributeForKey(rootKey);
        TvBuyLog.i(TAG, "rootHierarchy = " + rootKey + ", data = " + rootHierarchyFileds);
        //页面属性
        analyzePageInfo(rootHierarchyFileds);
        //楼层
        analyzeFloorList(uiControlResolve);
        //广告Banner
        analyzeBanner(uiControlResolve);
        //活动主题
        analyzeTopicsList(uiControlResolve);
        //商品
        analyzeTopicItems(uiControlResolve);
        //退出 按钮
        analyzeLoginButton(uiControlResolve);
        //规则
        analyzeActivityRule(uiControlResolve);
        //权益
        analyzeBenefitEntry(uiControlResolve);
        //自定义
        analyzeCustom(uiControlResolve);
        // Called only after every section above has pushed its data to the view.
        mRootView.onPageReady();
    }

    /**
     * Only the first custom entry is used. Nothing is shown when the tag, its fileds object or the
     * resolved bean is missing.
     */
    private void analyzeCustom(UIControlResolve uiControlResolve){
        JSONArray customDataArray = uiControlResolve.getStructureDataForTag("custom");
        if (customDataArray != null && customDataArray.length() > 0) {
            JSONObject custom = customDataArray.optJSONObject(0);
            JSONObject fileds = getFieldsObject(custom);
            if (fileds != null) {
                CustomBean customBean = VenueJsonResolver.resolveCustom(fileds);
                if(customBean!=null){
                    mRootView.showCustom(customBean);
                }
            }
        }
    }

    /**
     * Shows a benefit entry only when the root structure list has a key containing "benefitEntry#"
     * and the benefitEntry tag yields both a bean and a non-empty structure id. The id is copied
     * onto the bean before the bean reaches the view.
     */
    private void analyzeBenefitEntry(UIControlResolve uiControlResolve){
        JSONArray rootStructures = uiControlResolve.getRootStructures();
        String benefitEntryKey = "";
        if(rootStructures!=null){
            for(int i=0;i<rootStructures.length();i++){
                try {
                    // An entry that is not a string throws and is skipped, and the loop keeps
                    // looking.
                    String structuresKey = rootStructures.getString(i);
                    if(structuresKey.contains("benefitEntry#")){
                        benefitEntryKey = structuresKey;
                        break;
                    }
                } catch (JSONException e) {
                }
            }
            // The found key is not used afterward; it only decides whether the tag lookup below
            // runs.
            if(TextUtils.isEmpty(benefitEntryKey)){
                return;
            }
        }else{
            return;
        }
        JSONArray benefitEntryArray = uiControlResolve.getStructureDataForTag("benefitEntry");
        if (benefitEntryArray != null && benefitEntryArray.length() > 0) {
            JSONObject benefitEntry = benefitEntryArray.optJSONObject(0);
            JSONObject fileds = getFieldsObject(benefitEntry);
            if (fileds != null) {
                BenefitEntryBean benefitEntryBean = VenueJsonResolver.resolveBenefitEntry(fileds);
                String id = uiControlResolve.getStructureIdForTag("benefitEntry");
                TvBuyLog.i(TAG, "benefit id = " + id);
                if(benefitEntryBean!=null && !TextUtils.isEmpty(id)){
                    benefitEntryBean.setId(id);
                    mRootView.showBenefitEntry(benefitEntryBean);
                }
            }
        }
    }

    /**
     * A rule that is not resolved, or has empty data, makes the view call showLoading instead of
     * showRule. A missing tag or fileds object makes no view call at all.
     */
    private void analyzeActivityRule(UIControlResolve uiControlResolve) {
        JSONArray ruleArray = uiControlResolve.getStructureDataForTag("activityRule");
        if (ruleArray != null && ruleArray.length() > 0) {
            JSONObject ruleObject = ruleArray.optJSONObject(0);
            JSONObject fileds = getFieldsObject(ruleObject);
            if (fileds != null) {
                RuleBean ruleBean = VenueJsonResolver.resolveRule(fileds);
                if(ruleBean!=null && !TextUtils.isEmpty(ruleBean.getData())){
                    mRootView.showRule(ruleBean);
                }else{
                    mRootView.showLoading();
                }
            }
        }
    }

    /**
     * The resolved button is passed on even when the resolver returns null, so the view's
     * showLoginButton receives whatever the resolver gives.
     */
    private void analyzeLoginButton(UIControlResolve uiControlResolve) {
        JSONArray tvResourcesArray = uiControlResolve.getStructureDataForTag("loginButton");
        if (tvResourcesArray != null && tvResourcesArray.length() > 0) {
            JSONObject resourceObject = tvResourcesArray.optJSONObject(0);
            JSONObject fileds = getFieldsObject(resourceObject);
            if (fileds != null) {
                LoginButtonBean loginButton = VenueJsonResolver.resolveLoginButton(fileds);
                TvBuyLog.i(TAG, "analyzeLoginButtonSkin  : " + loginButton);
                mRootView.showLoginButton(loginButton);
            }
        }
    }

    /**
     * Both topic parsers feed bindGoodsList, which stores under key "0". Because analyzeTopicItems
     * runs after this one in bindData, its list replaces this one in topicGoods when both tags
     * carry goods.
     */
    private void analyzeTopicsList(UIControlResolve uiControlResolve) {
        JSONArray mTopics = uiControlResolve.getStructureDataForTag("topicsList");
        bindGoodsList(mTopics);
    }

    private void analyzeTopicItems(UIControlResolve uiControlResolve) {
        JSONArray mTopics = uiControlResolve.getStructureDataForTag("topicItemList");
        bindGoodsList(mTopics);
    }

    /**
     * Reads the first entry's fileds. The three itemIndex strings go to showPriceInfo and
     * itemDetailTag goes to showMessage, even when empty. Then each object in data is resolved
     * into a GoodItem.
     */
    private void bindGoodsList(JSONArray mTopics) {
        if (mTopics != null && mTopics.length() > 0) {
            JSONObject screenObject = mTopics.optJSONObject(0);
            JSONObject fileds = getFieldsObject(screenObject);
            if (fileds != null) {
                String title = fileds.optString("itemIndex_1");
                String subtitle = fileds.optString("itemIndex_2");
                String message = fileds.optString("itemIndex_3");
                mRootView.showPriceInfo(title, subtitle, message);
                String tabItemData = fileds.optString("itemDetailTag");
                mRootView.showMessage(tabItemData);
                // A missing data array leads to neither a goods call nor an error call.
                JSONArray jsonArray = fileds.optJSONArray("data");
                if (jsonArray != null) {
                    List<GoodItem> goodItemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject academic = jsonArray.optJSONObject(i);
                        GoodItem goodItem = VenueJsonResolver.resolveGoodItem(academic);
                        // Entries that resolve to null are dropped, so a data array of three
                        // objects with one unresolvable entry yields a list of two.
                        if (goodItem != null) {
                            goodItemList.add(goodItem);
                        }
                    }
                    // A data array that yields no goods is reported to the view as a network error
                    // rather than as an empty list.
                    if (goodItemList.isEmpty()) {
                        mRootView.showNetworkError();
                    } else {
                        topicGoods.put("0", goodItemList);
                        // The view gets a copy of the list, so changes it makes do not alter the
                        // cached one.
                        List<GoodItem> showGoodItemList = new ArrayList<>();
                        showGoodItemList.addAll(goodItemList);
                        mRootView.showGoods("0",showGoodItemList);
                    }
                    TvBuyLog.i(TAG, "analyzeTopicsList  : " + goodItemList);
                }
            }
        }
    }


    /**
     * Finds the first root key containing "floorList#", then resolves each of its child structure
     * keys into a FloorBean. A null root list, a missing key or zero resolved floors each end in
     * showEmpty.
     */
    private void analyzeFloorList(UIControlResolve uiControlResolve) {
        JSONArray rootStructures = uiControlResolve.getRootStructures();
        String floorListKey = "";
        if(rootStructures!=null){
            for(int i=0;i<rootStructures.length();i++){
                try {
                    String structuresKey = rootStructures.getString(i);
                    if(structuresKey.contains("floorList#")){
                        floorListKey = structuresKey;
                        break;
                    }
                } catch (JSONException e) {
                }
            }
        }else{
            mRootView.showEmpty();
            return;
        }
        TvBuyLog.i(TAG, "analyzeFloorList  floorListKey  : " + floorListKey);
        if(TextUtils.isEmpty(floorListKey)){
            mRootView.showEmpty();
            return;
        }
        JSONArray floorsArray = uiControlResolve.getStructuresForKey(floorListKey);
        List<FloorBean> floorList = new ArrayList<>();
        if (floorsArray != null) {
            for (int i = 0; i < floorsArray.length(); i++) {
                String structureKey = "";
                try {
                    // A child that is not a string leaves structureKey empty, and that child is
                    // skipped.
                    structureKey = floorsArray.getString(i);
                } catch (JSONException e) {

                }
                if (!TextUtils.isEmpty(structureKey)) {
                    JSONObject structureAttributeForKey = uiControlResolve.getStructureAttributeForKey(structureKey);
                    JSONObject fileds = getFieldsObject(structureAttributeForKey);
                    // fileds may be null here when the structure has no attributes. Floors that
                    // resolve to null are left out.
                    FloorBean floorBean = VenueJsonResolver.resolveFloor(fileds);
                    if (floorBean != null) {
                        floorList.add(floorBean);
                    }
                }
            }
        }
        if(floorList.isEmpty()){
            mRootView.showEmpty();
        }else{
            mRootView.showFloors(floorList);
        }
    }

    /**
     * Tries the welfare tag first and falls back to the banner tag only when welfare yields no
     * bean. No length check is made here, so an empty array gives a null object from
     * optJSONObject(0), and the resolver then receives null fileds.
     */
    private void analyzeBanner(UIControlResolve uiControlResolve) {
        BannerBean bannerBean = null;
        JSONArray keyArray = uiControlResolve.getStructureDataForTag("welfare");
        if (keyArray != null) {
            JSONObject adObject = keyArray.optJSONObject(0);
            JSONObject fileds = getFieldsObject(adObject);
            bannerBean = VenueJsonResolver.resolveBanner(fileds);
        }
        if (bannerBean == null){
            keyArray = uiControlResolve.getStructureDataForTag("banner");
            if (keyArray != null) {
                JSONObject adObject = keyArray.optJSONObject(0);
                JSONObject fileds = getFieldsObject(adObject);
                bannerBean = VenueJsonResolver.resolveBanner(fileds);
            }
        }
        // When neither tag yields a banner, the view is told to hideLoading.
        if(bannerBean == null){
            mRootView.hideLoading();
        }else{
            mRootView.showBanner(bannerBean);
        }
        TvBuyLog.i(TAG, "analyzeBanner  : " + bannerBean);
    }

    /**
     * Writes pageName and pageType into the static fields of CommonConstans. Each is reset to an
     * empty string when absent, so a value from an earlier page does not linger. Nothing is
     * written when the root has no fileds object.
     */
    private void analyzePageInfo(JSONObject mRootData) {
        JSONObject pageInfo = getFieldsObject(mRootData);
        if (pageInfo != null) {
            String pageName = pageInfo.optString("pageName");
            if (!TextUtils.isEmpty(pageName)) {
                CommonConstans.pageName = pageName;
            } else {
                CommonConstans.pageName = "";
            }
            String pageType = pageInfo.optString("pageType");
            if (!TextUtils.isEmpty(pageType)) {
                CommonConstans.venueVersion = pageType;
            } else {
                CommonConstans.venueVersion = "";
            }
            // cols must parse as a positive integer to reach showTabIndex. "3" gives
            // showTabIndex(3), "0" is ignored, and "abc" throws NumberFormatException, which is
            // swallowed.
            String cols = pageInfo.optString("cols");
            if (!TextUtils.isEmpty(cols)) {
            try{
                int tabIndex = Integer.valueOf(cols);
                if(tabIndex>0){
                    mRootView.showTabIndex(tabIndex);
                }
            }catch (Exception e){
            }
            }
            // Both background values are passed through even when empty.
            String bgColor = pageInfo.optString("bgColor");
            String bgPic = pageInfo.optString("bgPic");
            mRootView.showTitleAndSubtitle(bgColor, bgPic);
        }
    }

    /**
     * Serves a cached non-empty list for key without any network call. An absent, null or empty
     * cached list falls through to the model. The topic map is the request input for loadPage; key
     * is used only for caching and for the showGoods call.
     */
    public void loadGoods(final String key, Map<String, String> topic) {
        try{
            if(topicGoods.containsKey(key)){
                List<GoodItem> goodItems = topicGoods.get(key);
                if(goodItems!=null && !goodItems.isEmpty()){
                    List<GoodItem> showGoodItemList = new ArrayList<>();
                    showGoodItemList.addAll(goodItems);
                    mRootView.showGoods(key, showGoodItemList);
                    return;
                }
            }
        }catch (Exception e){
        }
        if (mModel != null) {
            mModel.loadPage(topic, new PageContract.PageCallback() {
                @Override
                public void onSuccess(String result) {
                    // The resolver is called with false as its second argument. A null or empty
                    // result is treated like an error, and the view is asked to show a retry.
                    List<GoodItem> uiControlGoodItem = VenueJsonResolver.resolveHuDong(result,false);
                    if (uiControlGoodItem != null && !uiControlGoodItem.isEmpty()) {
                        // Stored before display, so a later loadGoods with the same key returns
                        // from the cache.
                        topicGoods.put(key, uiControlGoodItem);
                        List<GoodItem> showGoodItemList = new ArrayList<>();
                        showGoodItemList.addAll(uiControlGoodItem);
                        mRootView.showGoods(key, showGoodItemList);
                    } else {
                        mRootView.showRetry();
                    }
                }

                @Override
                public void onError(String error) {
                    mRootView.showRetry();
                }
            });

        }
    }

    /**
     * On success the view's loginOut runs, and it is skipped if the view is gone. A failure is
     * only logged with its code and message.
     */
    @Override
    public void logout(final Context context) {
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
            }
        }, context);
    }

    /**
     * Delegates to SsotokenManager, with the view as the target for the result.
     */
    @Override
    public void showWhetherLogin(Context context) {
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }

    /**
     * Passes a null detail result, so the detail branch in showTvTaoViewWithDetail is skipped.
     */
    public void showTvTaoView(Context context, String pageTag, ViewGroup viewGroup) {
        showTvTaoViewWithDetail(context, pageTag, null, viewGroup);
    }

    /**
     * An empty pageTag returns before any reflection. getDefault runs only while zalriRiaImp is
     * null, and its result is reused afterward. Each later step looks methods up by name on the
     * object's runtime class, and any exception from a lookup or an invocation lands in the catch
     * below.
     */
    private void showTvTaoViewWithDetail(Context context, String pageTag, TBDetailResultV6 mTBDetailResultV6, ViewGroup viewGroup) {
        if (TextUtils.isEmpty(pageTag)) {
            return;
        }
        try {
            if (zalriRiaImp == null) {
                zalriRiaImp = TvTaoReflectionUtil.invoke("com.yunos.tvbuyview.ZalriRiaImp", "getDefault",
                        new String[]{Context.class.getName()},
                        null, new Object[]{context});
            }
            // Tags containing Detail, goodsSku, authTaoBao or reDirect get a zero bottom margin,
            // the list background drawable and an ARGB horizontal background colour with alpha
            // 0xcc.
            if (pageTag.contains("Detail") || pageTag.contains("goodsSku") || pageTag.contains("authTaoBao") || pageTag.contains("reDirect")) {
                zalriRiaImp.getClass().getMethod("setHoriBottomMargin", int.class).invoke(zalriRiaImp, 0);
                zalriRiaImp.getClass().getMethod("setFloatLayerBackground", int.class).invoke(zalriRiaImp, R.drawable.tvtao_h_bg_list);
                zalriRiaImp.getClass().getMethod("setHorizontalBackgroundColor", int.class).invoke(zalriRiaImp, 0xcc000000);
            }
            // Only goodsSku and reDirect tags that come with a detail result pass that result on.
            // Item id and name are set only when the detail has an item.
            if((pageTag.contains("goodsSku") || pageTag.contains("reDirect")) && mTBDetailResultV6!=null) {
                zalriRiaImp.getClass().getMethod("setmTBDetailResultV6", TBDetailResultV6.class).invoke(zalriRiaImp, mTBDetailResultV6);
                ItemBean itemBean = mTBDetailResultV6.getItem();
                String itemName = null;
                String itemId = null;
                if (itemBean != null) {
                    itemName = itemBean.getTitle();
                    itemId = itemBean.getItemId();
                    zalriRiaImp.getClass().getMethod("setItemId", String.class).invoke(zalriRiaImp, itemId);
                    zalriRiaImp.getClass().getMethod("setItemName", String.class).invoke(zalriRiaImp, itemName);
                }
            }
            // A new listener is set on every call, and it holds weak references to this presenter
            // and the context.
            TvTaoUIListener uiListener = new DismissListener(new WeakReference<VenuePresenter>(this), new WeakReference<Context>(context));
            zalriRiaImp.getClass().getMethod("setOnUIStatusLister", TvTaoUIListener.class)
                    .invoke(zalriRiaImp, new Object[]{uiListener});
            // getDeclaredMethod together with setAccessible lets a non-public showTvTaoViewForUri
            // be called. It finds only methods declared on the runtime class itself, not inherited
            // ones.
            Method showTvTaoViewForUri = zalriRiaImp.getClass().getDeclaredMethod("showTvTaoViewForUri", String.class);
            showTvTaoViewForUri.setAccessible(true);
            showTvTaoViewForUri.invoke(zalriRiaImp, pageTag);
        } catch (Exception e) {
            // Any failure is only logged, including a missing class or method or a null
            // zalriRiaImp.
            Log.e(TAG, "sdk zalriRiaImp showViewForUri fail : " + e.toString());
        }
    }

    /**
     * Holds weak references so that, once handed to zalriRiaImp, it does not keep the presenter or
     * the context reachable. On dismiss it rechecks login through the presenter, which may then
     * receive a null context. It records a page update only while the context is still alive.
     */
    private static class DismissListener implements TvTaoUIListener{
        private WeakReference<VenuePresenter> presenterRef;
        private WeakReference<Context> contextRef;

        public DismissListener(WeakReference<VenuePresenter> presenterRef, WeakReference<Context> contextRef ) {
            this.presenterRef = presenterRef;
            this.contextRef = contextRef;
        }

        @Override
        public void onDismiss(boolean hasAuthSuccess) {
            VenuePresenter presenter = presenterRef.get();
            Context context = contextRef.get();
            if (presenter != null) {
                presenter.showWhetherLogin(context);
            }
            if(context!=null){
                UTAnalyUtils.utUpdatePage(contextRef.get(), "biankanbianmai", "hfgame", null, null);
            }
        }

        @Override
        public void onShow(){
        }
    }




    /**
     * Sections keep their values under the key "fileds". A null input and a missing key both give
     * null, which callers check before reading.
     */
    private JSONObject getFieldsObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optJSONObject("fileds");
    }

    /**
     * After the base cleanup, calls the no-argument onDestroy on the reflective object. A failure
     * there is printed and does not stop destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (zalriRiaImp != null) {
            try {
                zalriRiaImp.getClass().getMethod("onDestroy").invoke(zalriRiaImp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers see the cache and can change it.
     */
    public Map<String, List<GoodItem>> getTopicGoods() {
        return topicGoods;
    }

}
