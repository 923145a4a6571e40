/*
 * Hosts one channel fragment and feeds it a catalogue loaded from dataUri, first from
 * WasuCacheModule and then from the network. doCreate picks FragmentBlockChannel when the intent
 * carries program info and FragmentBlockChannelNew otherwise. initLoadingView then loads the data,
 * and bindCatData picks the tab to open. Back presses go first to the fragment registered through
 * setSelectedFragment. When the layout code is Category_Car, ZLStatistics page enter and leave
 * events are recorded from onResume, onPause and setViewName, with viewName carrying the current
 * page title.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.ErrorMap;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.ZLTitleModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.cs.utils.ZLStatistics;
import sta.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class ActivityChannel extends ActivityBase implements FragmentChannelBase.BackHandlerInterface {

    /**
     * Set only when back leaves the activity, so onPause can tell the final pause from others and
     * close the ZL session.
     */
    boolean exiting;
    /**
     * Overwritten in doCreate by the intent extra; an empty or missing extra shows the exit dialog
     * and loads nothing.
     */
    private String dataUri = BuildType.HTTP_DOMAIN + "/?s=2002&p=sntCat&k=1&v=1&catId=297448";
    private CatData catData;
    private FragmentChannelBase selectedFragment;
    private String channelTabItem;
    private boolean hasProgramInfo;
    private FragmentBlockChannelNew blockChannelFragmentNew;
    private FragmentBlockChannel blockChannelFragment;
    private String logTag = "ActivityChannel";
    private String viewName = "";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");
        // render
        FragmentFactoryNew.clearCache();
        // Both static factory caches are cleared here, on the final back press and in onDestroy.
        FragmentFactory.clearCache();
        setContentView(R.layout.activity_channel);
        // parameters
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        channelTabItem = getIntent().getStringExtra(IntentConstant.CHANNEL_TAB_ITEM.value());
        // Only tests that the extra is non-empty; its value is not read here.
        hasProgramInfo = !TextUtils.isEmpty(getIntent().getStringExtra(IntentConstant.PROGRAM_INFO.value()));

        if ("Category_Car".equals(getIntent().getStringExtra(IntentConstant.LAYOUT_CODE.value()))) {
            // The flag is static, so it stays on until onDestroy or the exiting pause resets it.
            ZLStatistics.isZlStatistics = true;
        }

        // render initial data
        if (TextUtils.isEmpty(dataUri)) {
            showErrorExitDlg("启动方式错误");
            return;
        } else if (hasProgramInfo) { // 设置老频道页
            blockChannelFragment = new FragmentBlockChannel();
            // The chosen fragment field is set before initLoadingView runs, because bindCatData
            // calls setData on it without a null check when there is no tab item.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, blockChannelFragment).commitAllowingStateLoss();
        } else {
            blockChannelFragmentNew = new FragmentBlockChannelNew();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, blockChannelFragmentNew).commitAllowingStateLoss();
        }
        initLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart("column");

        // Runs only when a title model with a non-empty ref exists, so a resume before any
        // setViewName does nothing. It leaves the previous page, enters viewName, and stores a
        // model whose ref is the previous title.
        if (ZLStatistics.isZlStatistics && ZLStatistics.getInstance().getZlTitleModel() != null && !TextUtils.isEmpty(ZLStatistics.getInstance().getZlTitleModel().getRef())) {
            ZLStatistics.getInstance().leavePage();
            ZLStatistics.getInstance().enterPage(viewName);
            ZLTitleModel zlTitleModel = new ZLTitleModel();
            zlTitleModel.setRef(ZLStatistics.getInstance().getZlTitleModel().getTitle());
            zlTitleModel.setTitle(viewName);
            ZLStatistics.getInstance().setZlTitleModel(zlTitleModel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (catData != null) {
            // Skipped until catData is loaded, whether from cache or from the network.
            WasuStatistics.getInstance().pageViewEnd("column", catData.getCat().getName(), viewName);
        }

        if (ZLStatistics.isZlStatistics && exiting && ZLStatistics.getInstance().getZlTitleModel() != null) { // 退出
            ZLStatistics.isZlStatistics = false;
            ZLStatistics.getInstance().leavePage(viewName, ZLStatistics.getInstance().getZlTitleModel().getRef());
            ZLStatistics.getInstance().setZlTitleModel(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZLStatistics.isZlStatistics = false;
        FragmentFactoryNew.clearCache();
        FragmentFactory.clearCache();
        releaseImageResources();
    }

    @Override
    public void onBackPressed() {
        // The fragment's own onBackPressed gets the first chance; true means it consumed the
        // press.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // Set before super.onBackPressed, so the onPause that follows sees it.
                exiting = true;
                FragmentFactoryNew.clearCache();
                FragmentFactory.clearCache();
                super.onBackPressed();
            } else {
                // Pops one fragment back-stack entry and stays in the activity.
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void releaseImageResources() {
        if (selectedFragment != null) {
            selectedFragment = null;
        }

        // Each fragment gets cleanResource before its reference is dropped; afterwards every view
        // under the window root is removed and the loading view is cleaned.
        if (blockChannelFragmentNew != null) {
            blockChannelFragmentNew.cleanResource();
            blockChannelFragmentNew = null;
        }

        if (blockChannelFragment != null) {
            blockChannelFragment.cleanResource();
            blockChannelFragment = null;
        }

        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();
        viewGroup.removeAllViews();
        viewGroup.destroyDrawingCache();
        cleanLoading();
    }

    private void initLoadingView() {
        showLoading();
        // On a cache hit, the cached data is bound at once and the network result only refreshes
        // the cache, so it is not bound until a later launch. On failure, both paths show the exit
        // dialog.
        Object catDataObject = WasuCacheModule.getInstance().getAsObject(dataUri);
        if (catDataObject != null) {
            catData = (CatData) catDataObject;
            bindCatData(catData);
            hideLoading();

            // 页面访问数据统计
            Map<String, String> map = new HashMap<String, String>();
            map.put("catid", "");
            map.put("catname", catData.getCat().getName());
            WasuStatistics.getInstance().addPageElem(map);

            CatProtocol.fetchData(null, dataUri, new CatProtocol.CatFetchCallback() {

                @Override
                public void onResult(boolean result, CatData data) {
                    if (result) { // 更新缓存
                        // The old entry is removed before the new one is put under the same key.
                        WasuCacheModule.getInstance().remove(dataUri);
                        WasuCacheModule.getInstance().put(dataUri, data);
                    } else {
                        showErrorExitDlg(ErrorMap.mapError(ActivityChannel.this, 5, null));
                    }
                }
            });
        } else {
            CatProtocol.fetchData(null, dataUri, new CatProtocol.CatFetchCallback() {

                @Override
                public void onResult(boolean result, CatData data) {
                    hideLoading();
                    if (result) {
                        // bindCatData runs before catData is assigned; the page statistic takes
                        // the new data's category name with an empty catid.
                        bindCatData(data);
                        catData = data;
                        // 写入缓存
                        WasuCacheModule.getInstance().remove(dataUri);
                        WasuCacheModule.getInstance().put(dataUri, data);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("catid", "");
                        map.put("catname", data.getCat().getName());
                        WasuStatistics.getInstance().addPageElem(map);

                    } else {
                        showErrorExitDlg(ErrorMap.mapError(ActivityChannel.this, 5, null));
                    }
                }
            });
        }
    }

    private void bindCatData(CatData data) {
        // Without a tab name, the first tab (index 0) opens in whichever fragment hasProgramInfo
        // chose.
        if (StringUtils2.isEmpty(channelTabItem)) {
            if (hasProgramInfo) {
                blockChannelFragment.setData(data, 0);
            } else {
                blockChannelFragmentNew.setData(data, 0);
            }
        } else {
            // 选中对应的tab
            for (int i = 0; i < data.getChildCats().size(); i++) {
                if (channelTabItem.equals(data.getChildCats().get(i).getName())) {
                    if (blockChannelFragmentNew != null) {
                        blockChannelFragmentNew.setData(data, i);
                        return;
                    } else if (blockChannelFragment != null) {
                        blockChannelFragment.setData(data, i);
                        return;
                    }
                }
                // 没找到对应的tab，默认选中首页
                if (!channelTabItem.equals(data.getChildCats().get(i).getName()) && i == (data.getChildCats().size() - 1)) {
                    for (int j = 0; j < data.getChildCats().size(); j++) {
                        if (data.getChildCats().get(j).getName().contains("首页")) {
                            if (blockChannelFragmentNew != null) {
                                blockChannelFragmentNew.setData(data, j);
                                return;
                            } else if (blockChannelFragment != null) {
                                blockChannelFragment.setData(data, j);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setSelectedFragment(FragmentChannelBase selectedFragment) {
        // Fragments register here through BackHandlerInterface, so onBackPressed can ask them
        // first.
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void reTry(int reTag) {
    }

    public void setViewName(String viewName) {
        // Reads this.viewName, still the old name, before it is replaced at the end. With old
        // "Home", new "Movies" and no title model, this calls enterPage("Movies", "Home") and
        // stores title "Movies" with ref "Home". With a model, its title/ref page is left first,
        // and the new page is entered with the model's title as ref.
        if (ZLStatistics.isZlStatistics) {
            if (ZLStatistics.getInstance().getZlTitleModel() != null) {
                ZLStatistics.getInstance().leavePage(ZLStatistics.getInstance().getZlTitleModel().getTitle(), ZLStatistics.getInstance().getZlTitleModel().getRef());
                ZLStatistics.getInstance().enterPage(viewName, ZLStatistics.getInstance().getZlTitleModel().getTitle());
            } else {
                ZLStatistics.getInstance().enterPage(viewName, this.viewName);
            }
            ZLTitleModel zlTitleModel = new ZLTitleModel();
            zlTitleModel.setTitle(viewName);
            zlTitleModel.setRef(this.viewName);
            ZLStatistics.getInstance().setZlTitleModel(zlTitleModel);
        }
        // Stored even when ZL statistics are off, since onPause passes it to pageViewEnd.
        this.viewName = viewName;
    }
}
