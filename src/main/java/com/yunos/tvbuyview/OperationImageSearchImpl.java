/*
 * Runs a search-by-image flow. showItemListByImageSearch validates its inputs, checks by
 * reflection that TvSearchInit can be loaded, compresses the picture into the cache directory and
 * uploads it through an IUploaderManager. A successful upload feeds the file URL and its last path
 * segment into pictureSearch, which sends a RequestTvTaoSearch through AlibcMtop and parses the
 * reply into an ADVBean. The filtered items go to the OnInterceptListener, which either takes them
 * (later calling showItemList to display them from itemBannerMap) or lets them be shown at once. A
 * banner view is then built for the OnGetBannerListener. The uploadTask field marks the newest
 * upload, and most upload callbacks ignore any other task.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoReflectionUtil;
import com.zalriria.common.util.TvTaoSDkOptions;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvsearch.mode.SearchError;
import com.zalriria.tvsearch.request.RequestTvTaoSearch;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.model.ItemBean;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.PictureType;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.utils.TvSearchInit;
import com.yunos.tvbuyview.widget.PreGameView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class OperationImageSearchImpl implements OperationImageSearch {

    private final String tag = "OperationImageSearch";
    private FragmentAction fragment;
    /**
     * pageSize (20) is sent, as a string, as the page size of every RequestTvTaoSearch.
     */
    private int pageSize = 20,openCvMode = 0;
    private OnInterceptListener interceptListener;
    private OnGetBannerListener bannerListener;
    /**
     * Caps how many "item"-type goods are kept per search and how many tids are reported when the
     * result is intercepted.
     */
    private int maxItems = 10;
    /**
     * Set through setOnGetBannerListener and given to the PreGameView built after each successful
     * search.
     */
    private String activityCode;
    private IUploaderManager uploaderManager;
    /**
     * Holds the latest upload task. The listener callbacks compare against it, so a newer upload
     * supersedes older ones.
     */
    private IUploaderTask uploadTask;
    /**
     * Maps each search's ItemBean to its parsed ADVBean so showItemList can display results after
     * an interception. As a WeakHashMap, it can drop an entry once the key is no longer strongly
     * referenced elsewhere.
     */
    private Map<ItemBean, ADVBean> itemBannerMap = new WeakHashMap<>();

    public OperationImageSearchImpl(FragmentAction fragment) {
        this.fragment = fragment;
    }


    @Override
    public void enableOpenCv(int modeBc) {
        this.openCvMode = modeBc;
    }

    /**
     * 设置拦截搜索监听器，设置后将拦截搜索结果的显示
     * 搜索的商品结果通过 OnInterceptListener 反馈给调用方
     * @param listener
     */
    @Override
    public void setOnInterceptListener(OnInterceptListener listener) {
        this.interceptListener = listener;
    }


    /**
     * 设置获取预览 banner 的监听器，搜索完成后通过此监听器返回 banner
     * @param listener
     */
    @Override
    public void setOnGetBannerListener(OnGetBannerListener listener, String uts) {
        this.bannerListener = listener;
        this.activityCode = uts;
    }

    @Override
    public void showItemListByImageSearch(String filepath, PictureType pictureType, String programName, String appKey, String utppt) {
        fragment.setDisappear(false);
        uploadAndSearch(filepath, pictureType, programName, appKey, utppt);
    }

    @Override
    public void showItemListByImageSearch(String filepath, PictureType pictureType, String programName, String appKey, String utppt, boolean ver) {
        // The orientation is applied to the fragment before the search starts, then the call goes
        // to the five-argument form.
        fragment.setOrientation(ver);
        showItemListByImageSearch(filepath,pictureType,programName,appKey, utppt);
    }

    @Override
    public void showItemDetail(GoodItem itemBean) {

        fragment.setDisappear(false);
        fragment.showGoodDetail(itemBean);
    }


    private void uploadAndSearch(final String filePath, final PictureType pictureType, final String programName, final String appKey, final String utppt) {
        // An empty path, a null type or an empty programName is only logged, and the method
        // returns without notifying any listener.
        if(TextUtils.isEmpty(filePath) || pictureType == null || TextUtils.isEmpty(programName)){
            Log.e(tag, "showItemListByImageSearch errorMsg= filepath or pictureType or appKey or programName is null");
            return;
        }

        // 通过反射检查 tvsearch 模块是否存在
        try {
            // Loading TvSearchInit by name and invoking getUploaderManager on a fresh instance
            // tests that the tvsearch module is present. A ClassNotFoundException or any other
            // failure is logged and ends the search without notifying listeners.
            uploaderManager = (IUploaderManager) TvTaoReflectionUtil.invoke("com.yunos.tvbuyview.utils.TvSearchInit", "getUploaderManager", Class.forName("com.yunos.tvbuyview.utils.TvSearchInit").newInstance());
        } catch (ClassNotFoundException e) {
            Log.e(tag, "sdk no tvsearch");
            return;
        }catch (Exception e){
            Log.e(tag, "sdk tvsearch uploadImage fail");
            e.printStackTrace();
            return;
        }
        // Once the probe has succeeded, the manager is taken from the static TvSearchInit call.
        uploaderManager= TvSearchInit.getUploaderManager();

        // The upload uses the compressed copy, or the original path if compression threw.
        final String compressPic = compressPicture(filePath);
        String fileTypeTemp = "";
        // JPG maps to .jpg and PNG to .png. Any other value leaves the type empty, and getFileType
        // then falls back to .jpg.
        switch (pictureType){
            case JPG:
                fileTypeTemp = ".jpg";
                break;
            case PNG:
                fileTypeTemp = ".png";
                break;
        }

        final String fileType = fileTypeTemp;

        // Each call creates a new task. Assigning it to the field before uploadAsync makes every
        // earlier task stale for the checks below.
        uploadTask = new IUploaderTask() {
            @Override
            public String getFilePath() {
                return compressPic;
            }

            @Override
            public String getFileType() {
                if(!TextUtils.isEmpty(fileType)){
                    return fileType;
                }
                return ".jpg";
            }

            @Override
            public String getBizType() {
                return "zalriria";
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        ITaskListener taskListener = new ITaskListener() {
            @Override
            public void onWait(IUploaderTask task) {

                logTask("IUploaderTask.onWait",task);
            }

            @Override
            public void onStart(IUploaderTask task) {
                logTask("IUploaderTask.onStart",task);
            }

            @Override
            public void onResume(IUploaderTask task) {
                logTask("IUploaderTask.onResume",task);
            }

            @Override
            public void onPause(IUploaderTask task) {
                logTask("IUploaderTask.onPause",task);
            }

            @Override
            public void onSuccess(IUploaderTask task, @Nullable ITaskResult res) {
                // A result from any task other than the latest is dropped, so only the newest
                // upload triggers a search.
                if(uploadTask != task){
                    return;
                }
                TvBuyLog.d(tag,"IUploaderTask.onSuccess...");
                //图片上传成功
                String fileUrl = "";
                String tfskey = "";
                // tfskey is the text after the last slash of the file URL. For example, a URL
                // ending in /dir/pic01.jpg gives pic01.jpg. With no slash, lastIndexOf returns -1
                // and the whole URL is kept. If res is null or its URL is empty, the search still
                // runs with both values empty.
                if(res != null && !TextUtils.isEmpty(res.getFileUrl())) {
                    TvBuyLog.i(tag, "  FileUrl = " + res.getFileUrl());
                    fileUrl = res.getFileUrl();
                    String url = res.getFileUrl();
                    tfskey = url.substring(url.lastIndexOf("/")+1);
                    TvBuyLog.i(tag, "图片上传成功！" + "url = " + url + " tfskey = " + tfskey);
                }
                // programName fills pictureSearch's videoTitle slot and appKey fills its
                // activityCode slot, while utppt stays last.
                pictureSearch(fileUrl,tfskey,programName,appKey,utppt);
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError e) {
                if(uploadTask != task){
                    return;
                }
                // Upload failure and cancel are reported only through the intercept listener, with
                // the codes PICTURE_UPLOAD_FAIL and PICTURE_UPLOAD_CANCEL.
                if(interceptListener != null) {
                    SearchError error = new SearchError();
                    error.code = "PICTURE_UPLOAD_FAIL";
                    error.info = e.info;
                    TvBuyLog.i(tag,"uploader Image Failure code = "+ e.code +" ,info = "+e.info);
                    interceptListener.onSearchFail(error);
                }
            }

            @Override
            public void onCancel(IUploaderTask task) {
                if(uploadTask != task){
                    return;
                }
                if(interceptListener != null) {
                    SearchError error = new SearchError();
                    error.code = "PICTURE_UPLOAD_CANCEL";
                    error.info = "图片取消上传";
                    TvBuyLog.i(tag,"uploader Image Cancel");
                    interceptListener.onSearchFail(error);
                }
            }

            @Override
            public void onProgress(IUploaderTask task, int progress) {
                logTask("IUploaderTask.onPause progress = "+ progress,task);
            }

            private void logTask(String info,IUploaderTask task){
                // Serves the wait, start, resume, pause and progress callbacks. A stale task is
                // logged next to the current one and cancelled asynchronously, while the current
                // task is only logged.
                if(uploadTask!= task){
                    TvBuyLog.i(tag,info+" , mLastUploadTask!=task  mLastUploadTask = "+uploadTask.toString()+" ,task = "+task.toString());
                    uploaderManager.cancelAsync(task);
                }
                TvBuyLog.i(tag,info+".....");

            }


        };
        uploaderManager.uploadAsync(uploadTask,taskListener,null);
    }

    /**
     * Always writes to the same cache file, compressPic.jpg, so each call overwrites the last
     * compressed picture. On any exception, the original path is returned instead.
     */
    private String compressPicture(String filePath) {
        String path  = null;
        try {
            path = fragment.getContext().getCacheDir().getAbsolutePath() + File.separator+ "compressPic.jpg";
            BitmapUtil.compressBitmapToFile(filePath,new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            path = filePath;
        }
        return path;
    }



    /**
     * 显示商品列表，
     * @param itemBean map的key,根据此ItemBean 找到搜索的商品列表
     */
    @Override
    public void showItemList(ItemBean itemBean) {
        fragment.setDisappear(false);
        // A null itemBean throws a RuntimeException, after the fragment has already been told not
        // to disappear.
        if(itemBean == null){
            throw new RuntimeException("itemBean cannot be null");
        }

        if(itemBannerMap!=null){
            TvBuyLog.i(tag,"showItemList key tfskey :"+itemBean.getFtskey());
            // The key is the ItemBean delivered to onInterceptProcess. A missing or empty ADVBean
            // is reported as PICTURE_RECOGNITION_ITEMS_FAIL instead of showing anything.
            ADVBean value = itemBannerMap.get(itemBean);
            if(value == null || value.isEmpty()){
                SearchError error = new SearchError();
                error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                error.info = "没有搜索到商品";
                if( interceptListener != null){
                    interceptListener.onSearchFail(error);
                }
                return;
            }
            showSearchResult(value);

            TvBuyLog.i(tag,"showItemList value tfskey :"+itemBean.getFtskey());
        }else{
            SearchError error = new SearchError();
            error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
            error.info = "没有搜索到商品";
            interceptListener.onSearchFail(error);
        }
    }

    /**
     * 通过图片搜索商品
     * @param imageUrl  上传后的图片地址
     * @param code      图片的 tfskey
     * @param videoTitle    视频标题
     * @param activityCode
     * @param utppt  播放页面参数
     *
     */
    @Override
    public void pictureSearch(final String imageUrl, final String code, String videoTitle, String activityCode, String utppt) {
        fragment.setVideoInfo(null,videoTitle,null);
        // 更新 UT 页面 数据
        UTAnalyUtils.utUpdatePage(fragment.getContext(), "biankanbianmai", "tvsearch", videoTitle,utppt);
        TvBuyUT.utPictureSearch();
        //发起请求
        final AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // The request carries a fixed first argument, the uploaded URL, its tfskey, the fragment's
        // app key and pageSize as text.
        RequestTvTaoSearch request = new RequestTvTaoSearch("api4etao",imageUrl,code,fragment.getAppKey(),String.valueOf(pageSize));
        // This ItemBean carries the tfskey and, after parsing, the filtered items. It serves as
        // both the intercept payload and the itemBannerMap key.
        final ItemBean itemBean = new ItemBean();
        itemBean.setFtskey(code);
        TvBuyLog.v(tag, "search request : " + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.v(tag ,"search response : " + networkResponse.jsonData);

                ADVBean advBean = JsonResolver.resolveADVData(networkResponse.jsonData);
                List<GoodItem> goodItems = advBean.getTotalList(false);
                TvBuyLog.v(tag, "list size  = " + ((goodItems == null) ? " 0 " : goodItems.size()));
                String tids = "";
                // Only goods whose type is "item" are kept. A tid is appended while the kept list
                // has at most maxItems entries, then the list is cut to maxItems. With 15 matching
                // goods and maxItems 10, the first 10 are kept and their 10 tids are joined.
                if(goodItems!= null && goodItems.size()>0) {
                    List<GoodItem> list = new ArrayList<>();

                    for (int j = 0; j < goodItems.size(); j++) {
                        if(goodItems.get(j).getType().equals("item")){
                            list.add(goodItems.get(j));
                            if (list.size() <= maxItems) {
                                tids = appendTid(tids, goodItems.get(j).getTid());
                            }
                        }
                    }
                    if (list.size() >= maxItems) {
                        list = list.subList(0, maxItems);
                    }
                    itemBean.setItemList(list);
                    // The whole ADVBean, not just the filtered list, is stored so showItemList can
                    // display the same result later.
                    itemBannerMap.put(itemBean,advBean);
                }else{
                    Log.e(tag, "tlt picSearch  : fail has no list  why ");
                    // With no goods, onSearchFail is raised, but the flow continues and the
                    // intercept listener still receives itemBean without an item list.
                    if (interceptListener != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                        error.info = "没有搜索到商品";
                        interceptListener.onSearchFail(error);
                    }else {
                        TvBuyLog.e(tag," OnInterceptListener is null");
                    }
                }

                if(interceptListener != null){
                    // Returning true means the caller handles display, so only the tids are
                    // reported through TvBuyUT. Returning false, or having no listener, shows the
                    // ADVBean straight away.
                    if(interceptListener.onInterceptProcess(itemBean)){
                        TvBuyLog.v(tag, "tlt picSearch  :interceptProcess  yes ");
                        TvBuyUT.utSearchIntercept(tids);
                    }else{
                        TvBuyLog.v(tag, "tlt picSearch  : interceptProcess no  ");
                        showSearchResult(advBean);
                    }
                }else {
                    TvBuyLog.v(tag, "tlt picSearch  : interceptProcess no  ");
                    showSearchResult(advBean);
                }

                // The banner is built whatever the intercept choice. The field is qualified with
                // OperationImageSearchImpl.this because the pictureSearch parameter activityCode
                // shadows it.
                if(bannerListener != null){
                    Context context = fragment.getContext();
                    PreGameView preGameView = new PreGameView(context);
                    preGameView.setOnGetBannerListener(bannerListener);
                    preGameView.setActivityCode(OperationImageSearchImpl.this.activityCode);
                    preGameView.setImgUrl(imageUrl);
                    preGameView.init();
                    bannerListener.onGetBanner(preGameView);
                }

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e(tag ,"tlt picSearch  : fail has no list . why : " + networkResponse.errorMsg + " , code " + networkResponse.errorCode);
                if(interceptListener != null) {
                    SearchError error = new SearchError();
                    // Network errors pass the response's errorCode and errorMsg unchanged in the
                    // SearchError.
                    error.code = networkResponse.errorCode;
                    error.info = networkResponse.errorMsg;
                    interceptListener.onSearchFail(error);
                }else {
                    Log.e(tag," OnInterceptListener is null");
                }
            }
        },request);

    }

    private void showSearchResult(ADVBean advBean) {


        // Sets the global channel option to SERACH before showing, so image-search results are
        // marked apart from custom lists.
        TvTaoSDkOptions.setTvOptionChannel(TvTaoSDkOptions.TvOptionsChannel.SERACH);
        fragment.showGoodList(advBean);
    }


    /**
     * Joins non-empty tids with commas. Starting from "", adding "a" gives "a", then adding "b"
     * gives "a,b". An empty tid leaves the string unchanged.
     */
    private String appendTid(String tids,String tid){
        if(!TextUtils.isEmpty(tid)){
            if(TextUtils.isEmpty(tids)){
                tids = tid;
            }else{
                tids = tids+","+tid;
            }
        }
        return tids;
    }

}
