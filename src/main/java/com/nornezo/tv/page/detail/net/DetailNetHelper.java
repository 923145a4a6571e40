/*
 * Loads a detail page's data over the network for a FragmentActivity and reports each result
 * through a DetailNetInterface. Row requests are first queued with addHttpRequestCache and
 * addEmptyRequest, then sent together by startHttpRequestAll. It routes each one by request type
 * to a paged series/trailer loader, a paged child-row loader or a single-response row loader, and
 * it answers placeholder rows locally. Every fetch goes through quickHttp, which sends the request
 * through the activity's HttpViewModel, observes the resulting LiveData and records the url so
 * cancelAll can cancel it. Paged loaders read a total from page 1, derive a page count at 100
 * items per page, request the remaining pages at once, and merge the pages in page order only when
 * a countdown reaches zero.
 */
package com.nornezo.tv.page.detail.net;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.detail.model.DetailEmptyRequestCacheModel;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailHttpRequestCacheModel;
import com.nornezo.tv.page.detail.model.DetailSeriseModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.home.potocol.BaseProtocol;
import com.nornezo.tv.page.player.PlayInfoViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.idcode.IdCodec;

/**
 *
 * 详情页网络帮助类
 *
 */

public class DetailNetHelper extends BaseProtocol {
    private final String TAG = "DetailNetHelper" ;
    private final int SERISE_PAGE_SIZE = 100 ;
    /**
     * Activity whose lifecycle scopes every LiveData observation and whose HttpViewModel serves
     * the requests.
     */
    FragmentActivity mActivity;
    DetailNetInterface  netInterface ;
    /**
     * Optional. dealSerise reads its completed flag, and a null model counts as not completed.
     */
    DetaiHeadModel mDetailModel;
    /**
     * dealSerise reads its VIP flag when it orders the series row.
     */
    PlayInfoViewModel playInfoViewModel ;
    /**
     * Queue of row requests waiting for startHttpRequestAll. It is emptied after each send and by
     * cancelAll.
     */
    List<DetailHttpRequestCacheModel>  mHttpRequestcacheList = new ArrayList<>() ;
    /**
     * Placeholder rows that the next startHttpRequestAll answers locally with a one-item result.
     */
    List<DetailEmptyRequestCacheModel>  mEmptyRequestcacheList = new ArrayList<>() ;


    public DetailNetHelper(FragmentActivity activity, DetailNetInterface detailNetInterface){
        mActivity = activity ;
        netInterface = detailNetInterface ;
        // Gets the activity-scoped PlayInfoViewModel, which is the same instance the activity's
        // other components obtain.
        playInfoViewModel = ViewModelProviders.of(activity).get(PlayInfoViewModel.class);

    }



    public void setDetailModel(DetaiHeadModel detailModel){
        mDetailModel = detailModel ;
    }


    /**
     * Skips a request that is already queued, as judged by the cache model's equals, so the same
     * row isn't fetched twice in one batch.
     */
    public void addHttpRequestCache(DetailHttpRequestCacheModel cacheModel){
        if(!mHttpRequestcacheList.contains(cacheModel)){
            mHttpRequestcacheList.add(cacheModel) ;
        }
    }
    /**
     * Unlike addHttpRequestCache, this adds without a duplicate check, and each call produces one
     * placeholder callback.
     */
    public void addEmptyRequest(int position, String title, String picUrl, String itemTitle, String widgetCode, TagBean.DataBean tagBean){
        DetailEmptyRequestCacheModel emptyModel = new DetailEmptyRequestCacheModel() ;
        emptyModel.position = position ;
        emptyModel.title = title ;
        emptyModel.widgetCode = widgetCode ;
        emptyModel.tagBean = tagBean ;
        emptyModel.picUrl = picUrl ;
        emptyModel.itemTitle = itemTitle ;
        mEmptyRequestcacheList.add(emptyModel) ;
    }



    // 发起所有缓存的网络请求
    public void startHttpRequestAll(){
        // Request type 1 goes to the series/trailer pager, 2 goes to the child-row pager, and any
        // other value goes to the single-response row loader.
        for(DetailHttpRequestCacheModel cacheModel : mHttpRequestcacheList){
            switch (cacheModel.getRequestType()){
                case 1 :  // 分集
                    getSerisePagingRowData(cacheModel.getUrl(), cacheModel.getRequestStage(), cacheModel.getType());
                    break ;
                case 2 :  // 子类型
                    getChildPagingRowData(cacheModel.getPosition(), cacheModel.getTitle(), cacheModel.getWidgetCode(), cacheModel.getUrl(), cacheModel.getRequestStage());
                    break ;
                default :  // 其它
                    getRowData(cacheModel.getPosition(), cacheModel.getTitle(), cacheModel.getWidgetCode(), cacheModel.getUrl(), cacheModel.getRequestStage());
                    break ;
            }
        }
        // Replaces the queue after dispatch. Requests already sent keep running and still report
        // through netInterface.
        mHttpRequestcacheList = new ArrayList<>() ;
        // Each placeholder becomes a single item with episode 1 and the queued picture and item
        // title. It is delivered at once through onRowDataSuccess, without a network call.
        for(DetailEmptyRequestCacheModel emptyModel : mEmptyRequestcacheList){
            DetailSpecialBean bean = new DetailSpecialBean();
            bean.episode = 1 ;
            bean.picUrl = emptyModel.getPicUrl() ;
            bean.title = emptyModel.getItemTitle() ;
            // A Series row gets a bare JSON array of beans, the same shape dealSerise sends. Other
            // widgets get a DetailSpecialModel shape like dealChildData's output.
            if(emptyModel.getWidgetCode().equals("Series")){
                List<DetailSpecialBean> seriseList = new ArrayList<DetailSpecialBean>();
                seriseList.add(bean) ;
                netInterface.onRowDataSuccess(emptyModel.getPosition(), emptyModel.getTitle(), emptyModel.getWidgetCode(), JSON.toJSONString(seriseList));
            }
            else{
                DetailSpecialModel specialModel = new DetailSpecialModel(1) ;
                // set(0, ...) needs the one-argument constructor to have made an asset list with
                // at least one element. The bean replaces that first slot.
                specialModel.getData().getAssets().set(0,bean);
                netInterface.onRowDataSuccess(emptyModel.getPosition(), emptyModel.getTitle(), emptyModel.getWidgetCode(), JSON.toJSONString(specialModel));
            }

        }
        mEmptyRequestcacheList = new ArrayList<>() ;

    }



    // 获取接口数据
    public void getFullData(String url){
        // Uses request stage 1. A body that fastjson can't parse, or that parses to null, is
        // reported as a load failure with the IdCodec.combineIds(102, 3) code instead of an
        // exception.
        quickHttp(url, 1, new DetailHttpResultInterface() {
            @Override
            public void onSuccess(String json) {
                DetailFullModel fullModel = null;
                try{
                    fullModel = JSON.parseObject(json, DetailFullModel.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(fullModel != null){
                    netInterface.onDetailLoadSuccess(fullModel);
                }else{
                    netInterface.onDetailLoadFail(IdCodec.combineIds(102, 3), "详情数据无法转换");
                }
            }

            @Override
            public void onFail(int code, String message) {
                netInterface.onDetailLoadFail(code, message);
            }
        });

    }






    /**
     * Type-1 pages still outstanding. The large start value is nonzero, so dealSerise can't finish
     * a merge until page 1 has set the real count.
     */
    int requestSeriseCount = 99999;
    /**
     * Type-1 pages keyed by zero-based page index. TreeMap iteration gives page order whatever
     * order the responses arrive in.
     */
    Map<Integer, List<DetailSpecialBean>> mSeriseData = new TreeMap<>();
    /**
     * Handles page 1 for type 1 (series) or any other type (trailers). Each type writes into its
     * own map and counter, and the combined row is emitted only once both counters are zero.
     */
    private void getSerisePagingRowData(String url, int requestStage, int type){
        quickHttp(url, requestStage,new DetailHttpResultInterface() {
            @Override
            public void onSuccess(String json) {
                // Clears this type's map and counter before reading the response, on success and
                // failure alike, so a repeated load doesn't mix with an earlier load's pages.
                resetTreeData(type) ;
                DetailSeriseModel model = null ;
                try{
                    model = JSON.parseObject(json, DetailSeriseModel.class) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // An unparseable first page ends this type at once, with a count of 0 and no pages
                // stored.
                if(model == null){
                    dealSerise(type, 0);
                }
                else{
                    int total = model.getTotal();
                    if(model.getSeriseList() != null){
                        if(type == 1){
                            mSeriseData.put(0,model.getSeriseList()) ;
                        }else{
                            mTrailerData.put(0,model.getSeriseList()) ;
                        }
                    }
                    else{
                        LogManager.error(TAG, "获取到第一页分集数据为空,total = " + total +" ,type = " + type);
                    }
                    // Up to 100 items fit on page 1, so the type completes at once with count 0.
                    // The same happens for a total of zero.
                    if(total <= 100){
                        dealSerise(type, 0) ;
                    }else {
                        // Example: total 250 gives 250/100 = 2, plus 1 for the remainder, so 3
                        // pages. Page 1 is already in hand, so the counter becomes 2 and pages 2
                        // and 3 are requested.
                        int requestCount = total/100 + (total%100 != 0?1:0) ;
                        if(type == 1){
                            requestSeriseCount = requestCount - 1 ;
                        }else{
                            requestTrailerCount = requestCount - 1 ;
                        }
                        // The later pages are all requested together, and each response decrements
                        // the counter through dealSerise.
                        for(int i = 2 ;i < requestCount + 1 ;i++) {
                            getSerisePagingData( type, url, i , requestStage);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                resetTreeData(type) ;
                dealSerise(type, 0);
            }
        });
    }

    /**
     * Puts back the large start count as well as an empty map, so dealSerise can't treat this type
     * as finished until a fresh count is set.
     */
    private void resetTreeData(int type){
        if(type == 1){
            mSeriseData = new TreeMap<>() ;
            requestSeriseCount = 99999 ;
        }else{
            mTrailerData = new TreeMap<>() ;
            requestTrailerCount = 99999 ;
        }
    }

    private void getSerisePagingData(int type, String url, int page, int requestStage){
        // Appends the page number as a further query parameter, so url must already contain a
        // query string.
        quickHttp(url + "&page="+page, requestStage, new DetailHttpResultInterface() {
            @Override
            public void onSuccess(String json) {
                DetailSeriseModel model = null ;
                try{
                    model = JSON.parseObject(json, DetailSeriseModel.class) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(model != null){
                    if(type == 1){
                        // Page n is stored under key n-1, after page 1 at key 0. A null list from
                        // the parser is stored too and is skipped when merging.
                        mSeriseData.put(page - 1, model.getSeriseList()) ;
                    }else{
                        mTrailerData.put(page - 1, model.getSeriseList()) ;
                    }
                }
                // Success and failure both count the page down, so a failed page leaves a gap in
                // the row instead of blocking it.
                if(type == 1){
                    dealSerise(type, requestSeriseCount - 1) ;
                }else{
                    dealSerise(type, requestTrailerCount - 1) ;
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(type == 1){
                    dealSerise(type, requestSeriseCount - 1) ;
                }else{
                    dealSerise(type, requestTrailerCount - 1) ;
                }
            }
        });
    }

    /**
     * Trailer-side counterpart of requestSeriseCount, set by any type other than 1.
     */
    int requestTrailerCount = 99999;
    Map<Integer, List<DetailSpecialBean>> mTrailerData = new TreeMap<>();
    /**
     * Stores count as this type's remaining pages, then builds and sends the Series row only when
     * both counters are 0. Until a type has been loaded, its counter keeps the large start value,
     * so a row is emitted only after both type 1 and a non-1 type have been fetched.
     */
    private void dealSerise(int type, int count){
        if(type == 1){
            requestSeriseCount = count ;
        }else{
            requestTrailerCount = count ;
        }
        if(requestSeriseCount == 0 && requestTrailerCount == 0){
            List<DetailSpecialBean> data = new ArrayList<>() ;
            boolean isVip = false ;
            // VIP status comes from the PlayInfoViewModel's current value and is false when any
            // link of that chain is null.
            if(playInfoViewModel != null && playInfoViewModel.getIsVip() != null && playInfoViewModel.getIsVip().getValue() != null){
                isVip = playInfoViewModel.getIsVip().getValue() ;
            }
            int seriseType = 0 ;
            boolean isCompleted = false ;
            // A completed show (getCompleted() == 1) lists free entries, then paid entries, with
            // no trailers at all.
            if(mDetailModel != null && mDetailModel.getCompleted() == 1){
                isCompleted = true ;
            }
            if(isCompleted){
                data.addAll(getSeriseList(true)) ;
                data.addAll(getSeriseList(false)) ;
            }
            else{
                // 2 全部 fee 为 0，1 全部 fee 为 1，0 混合
                seriseType = getSeriseFeeType() ;
                // Example of a mixed list without VIP, with free 1-4, paid 5-12 and trailers for 8
                // and 14: the output is 1-4, trailer 8, 5-12, trailer 14. With VIP the trailer
                // inside the paid range is left out.
                switch (seriseType){
                    case 0 :
                        if(isVip){
                            data.addAll(getSeriseList(true)) ;
                            List<DetailSpecialBean> seriseList = getSeriseList(false) ;
                            data.addAll(seriseList) ;
                            data.addAll(getTrailerList(seriseList,true)) ;
                        }
                        else{
                            data.addAll(getSeriseList(true)) ;
                            List<DetailSpecialBean> seriseList = getSeriseList(false) ;
                            data.addAll(getTrailerList(seriseList, false)) ;
                            data.addAll(seriseList) ;
                            data.addAll(getTrailerList(seriseList,true)) ;
                        }
                        break ;
                    // All entries are paid: the paid list, followed by trailers beyond its last
                    // episode.
                    case 1 :
                        List<DetailSpecialBean> seriseList = getSeriseList(false) ;
                        data.addAll(seriseList) ;
                        data.addAll(getTrailerList(seriseList,true)) ;
                        break ;
                    // All entries are free. This is also the result when the series map is empty,
                    // because 0 free items equals 0 total.
                    case 2 :
                        List<DetailSpecialBean> seriseList2 = getSeriseList(true) ;
                        data.addAll(seriseList2) ;
                        data.addAll(getTrailerList(seriseList2,true)) ;
                        break ;
                }
            }

            // Reported at position 1 with an empty title and widget code Series, whichever queued
            // request started the load.
            netInterface.onRowDataSuccess(1, "", "Series", JSON.toJSONString(data));


        }
    }

    /**
     * Returns 2 when every item has fee 0, 1 when every item has fee 1, and 0 otherwise. Null
     * beans and other fee values count toward the total but not toward either list, so they push
     * the result to 0.
     */
    private int getSeriseFeeType(){
        int allSize = getMapListSize(mSeriseData) ;
        List<DetailSpecialBean> freeList = getSeriseList(true) ;
        if(freeList.size() == allSize){
            return 2 ;
        }
        List<DetailSpecialBean> vipList = getSeriseList(false) ;
        if(vipList.size() == allSize){
            return 1 ;
        }
        return 0 ;
    }
    /**
     * 获取分集，isFree 为 true 时取 fee 为 0 的分集，否则取 fee 为 1 的分集
     **/
    private List<DetailSpecialBean> getSeriseList(boolean isFree){
        List<DetailSpecialBean> seriseList = new ArrayList<>() ;

        // Walks the pages in key order, so the result keeps page order. Each matching bean gets
        // useType set to 1 on the shared object itself.
        for(Map.Entry<Integer, List<DetailSpecialBean>> entry : mSeriseData.entrySet()){
            List<DetailSpecialBean> lefList = entry.getValue() ;
            if(lefList != null && lefList.size() > 0){
                for(DetailSpecialBean bean : lefList){
                    if(isFree){
                        if(bean != null && bean.getFee() == 0){
                            bean.useType = 1 ;
                            seriseList.add(bean) ;
                        }
                    }
                    else{
                        if(bean != null && bean.getFee() == 1){
                            bean.useType = 1;
                            seriseList.add(bean) ;
                        }
                    }

                }
            }
        }

        return seriseList ;
    }
    /**
     * Merges every trailer page in order, then filters the trailers by episode against seriseList.
     * With a null or empty seriseList the whole unfiltered trailer list is returned.
     */
    private List<DetailSpecialBean> getTrailerList(List<DetailSpecialBean> seriseList, boolean isTail){
        List<DetailSpecialBean> trailerList = new ArrayList<>() ;
        for(Map.Entry<Integer, List<DetailSpecialBean>> entry : mTrailerData.entrySet()){
            List<DetailSpecialBean> lefList = entry.getValue() ;
            if(lefList != null && lefList.size() > 0){
                trailerList.addAll(lefList) ;
            }
        }
        if(seriseList != null && seriseList.size()>0){
            List<DetailSpecialBean> tailerList = new ArrayList<>() ;
            int maxSeriseEpisode = 0 ;
            int minSerisepisode = 0 ;
            // The last non-null entry's episode is taken as the maximum and, below, the first
            // non-null entry's episode as the minimum. The bounds are only right when seriseList
            // is in ascending episode order.
            for(int i = seriseList.size()-1;i >= 0; i--){
                if(seriseList.get(i) != null ){
                    maxSeriseEpisode = seriseList.get(i).getEpisode();
                    break;
                }
            }
            // With isTail false, trailers whose episode lies within [min, max] inclusive are kept.
            // With isTail true, only trailers above max are kept.
            if(!isTail){
                for(int i = 0 ;i < seriseList.size() ;i++){
                    if(seriseList.get(i) != null ){
                        minSerisepisode = seriseList.get(i).getEpisode();
                        break;
                    }
                }
                for(DetailSpecialBean tsBean : trailerList){
                    if(tsBean.getEpisode() <= maxSeriseEpisode && tsBean.getEpisode() >= minSerisepisode){
                        tailerList.add(tsBean) ;
                    }
                }
            }
            else{
                for(DetailSpecialBean tsBean : trailerList){
                    if(tsBean.getEpisode() > maxSeriseEpisode){
                        tailerList.add(tsBean) ;
                    }
                }
            }
            return tailerList ;
        }
        return trailerList ;
    }
    /**
     * Sums the sizes of the non-empty lists in mSeriseData. Null entries inside a list count too.
     */
    private int getMapListSize(Map<Integer, List<DetailSpecialBean>> map){
        int count = 0 ;
        for(Map.Entry<Integer, List<DetailSpecialBean>> entry : mSeriseData.entrySet()) {
            List<DetailSpecialBean> lefList = entry.getValue();
            if (lefList != null && lefList.size() > 0) {
                count = count + lefList.size() ;
            }
        }
        return count ;
    }







    /**
     * Each child row keeps its own map and counter, keyed by row position. Each
     * getChildPagingRowData call resets those of its row.
     */
    Map<Integer, Map<Integer, List<DetailSpecialBean>>> mChildDataByRow = new TreeMap<>();
    /**
     * Remaining pages per child row. It starts at the large value for each new load and is set to
     * the page count minus one once page 1 reports a total above 100.
     */
    Map<Integer, Integer> mChildCountByRow = new TreeMap<>();
    /**
     * Page 1 writes into the map created by this call, while later pages look up the row's current
     * map by position.
     */
    private void getChildPagingRowData(int position, String title, String widgetCode, String url, int requestStage){
        final Map<Integer, List<DetailSpecialBean>> childData = new TreeMap<>() ;
        mChildDataByRow.put(position, childData) ;
        mChildCountByRow.put(position, 99999) ;
        quickHttp(url,requestStage, new DetailHttpResultInterface() {
            @Override
            public void onSuccess(String json) {
                DetailSpecialModel model = null ;
                try{
                    model = JSON.parseObject(json, DetailSpecialModel.class) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(model != null && model.getData() != null){

                    if(model.getAssetsDataList() != null){
                        childData.put(0, model.getAssetsDataList()) ;
                    }
                    int total = model.getData().total ;
                    // Up to 100 items, the row is finished from page 1 alone. The countdown entry
                    // keeps its start value and goes unused.
                    if(total <= 100){
                        dealChildData(position,title,widgetCode,childData) ;
                    }
                    else{
                        // Example: total 230 gives 2 + 1 = 3 pages, so the row waits for 2 more
                        // responses, from pages 2 and 3.
                        int requestCount = total/100 + (total%100 != 0?1:0) ;
                        mChildCountByRow.put(position, requestCount - 1) ;
                        for(int i = 2 ;i < requestCount + 1 ;i++) {
                            getChildPagingData(position,title,widgetCode, url, i, requestStage);
                        }
                    }


                }else {
                    // A null parse or a missing data section is reported as a row failure with the
                    // IdCodec.combineIds(102, 3) code.
                    netInterface.onRowDataFail(position,title,widgetCode, IdCodec.combineIds(102, 3), "行数据错误");
                }
            }

            @Override
            public void onFail(int code, String message) {
                netInterface.onRowDataFail(position,title,widgetCode, code, message);
            }
        });
    }

    private void getChildPagingData(int position, String title, String widgetCode, String url, int page, int requestStage){
        quickHttp(url + "&page="+page, requestStage, new DetailHttpResultInterface() {
            @Override
            public void onSuccess(String json) {
                DetailSpecialModel model = null ;
                try{
                    model = JSON.parseObject(json, DetailSpecialModel.class) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(model != null){
                    // When the row has no map, nothing is stored, but the page is still counted
                    // down.
                    Map<Integer, List<DetailSpecialBean>> childData = mChildDataByRow.get(position) ;
                    if(model.getAssetsDataList() != null && childData != null){
                        childData.put(page - 1, model.getAssetsDataList()) ;
                    }

                }
                // Every response, failed or not, counts down once, so the row completes with
                // whatever pages arrived.
                countDownChild(position,title,widgetCode) ;
            }

            @Override
            public void onFail(int code, String message) {
                countDownChild(position,title,widgetCode) ;
            }
        });
    }

    private void countDownChild(int position, String title, String widgetCode){
        Integer left = mChildCountByRow.get(position) ;
        // No counter means getChildPagingRowData never started this row, so the response is
        // ignored.
        if(left == null){
            return ;
        }
        left = left - 1 ;
        mChildCountByRow.put(position, left) ;
        // Only the response that takes the count exactly to 0 triggers the merge. Any further
        // decrement goes below 0 and does nothing.
        if(left == 0){
            dealChildData(position,title,widgetCode,mChildDataByRow.get(position)) ;
        }
    }

    private void dealChildData(int position, String title, String widgetCode, Map<Integer, List<DetailSpecialBean>> childData){
        List<DetailSpecialBean> spBeans = new ArrayList<>() ;
        // Joins the row's pages in key order, skipping null or empty pages, and reports them as a
        // new DetailSpecialModel holding only the assets list. Page 1's other data fields are not
        // carried over.
        for(Map.Entry<Integer, List<DetailSpecialBean>> entry : childData.entrySet()){
            List<DetailSpecialBean> lefList = entry.getValue() ;
            if(lefList != null && lefList.size() > 0){
                spBeans.addAll(lefList) ;
            }
        }
        DetailSpecialModel specialModel = new DetailSpecialModel() ;
        DetailSpecialModel.DataBean data = new DetailSpecialModel.DataBean() ;
        data.setAssets(spBeans);
        specialModel.setData(data);

        netInterface.onRowDataSuccess(position,title,widgetCode, JSON.toJSONString(specialModel));

    }



    // 获取非分集类数据
    private void getRowData(int position, String title, String widgetCode, String url, int requestStage){
        // An empty url fails the row at once with the IdCodec.combineIds(102, 5) code. quickHttp
        // would catch it too, but with a different message.
        if(TextUtils.isEmpty(url)){
            netInterface.onRowDataFail(position,title,widgetCode, IdCodec.combineIds(102, 5), "请求的url为空");
            return ;
        }
        quickHttp(url,requestStage,new DetailHttpResultInterface() {
            @Override
            public void onSuccess(String json) {
                // The response text is passed to the listener unparsed.
                netInterface.onRowDataSuccess(position,title,widgetCode, json);
            }

            @Override
            public void onFail(int code, String message) {
                netInterface.onRowDataFail(position,title,widgetCode, code, message);
            }
        });
    }




    /**
     * Cancels each url that quickHttp recorded, calling observeRequest first and then using the
     * url as the cancel tag. It then forgets the urls and the pending request queue, but queued
     * placeholder rows are kept.
     */
    public void cancelAll(){
        for(String str : cacheList){
            if(str != null){
                HttpViewModelHelper.getHttpViewModel(mActivity).observeRequest(str, mActivity);
                HttpViewModelHelper.getHttpViewModel(mActivity).cancelRequests((Object) str);
            }
        }
        cacheList = new ArrayList<>() ;
        mHttpRequestcacheList = new ArrayList<>() ;
    }

    List<String> cacheList = new ArrayList<>() ;
    /**
     * Single entry point for all fetches: it checks the url, sends the request at the given stage,
     * and maps the response to onSuccess or onFail.
     */
    private void quickHttp(String url, int requestStage,DetailHttpResultInterface resultInterface){
        if(TextUtils.isEmpty(url)){
            resultInterface.onFail(IdCodec.combineIds(102, 5),"url is empty");
            return ;
        }
        MutableLiveData<DBHttpCache> dbHttpCache = null ;
        HttpViewModelHelper.getHttpViewModel(mActivity).observeRequest(url, mActivity);

        dbHttpCache = HttpViewModelHelper.getHttpViewModel(mActivity).request(url, null, requestStage, null, new HttpViewModel.HttpError() {
            @Override
            public void onError(int code, String message) {
                // A null error message becomes an empty string before it reaches the callback.
                if(message == null){message = "";}
                resultInterface.onFail(code, message);

            }
        });
        // Each url is recorded once for cancelAll, however many times it is requested.
        if(!cacheList.contains(url)){
            cacheList.add(url) ;
        }

        // Observed with the activity as lifecycle owner, so values arrive on the main thread while
        // the activity is started, and observation ends when it is destroyed. The callback runs
        // for every emitted value, and a null cache or empty response text is reported as a
        // failure.
        dbHttpCache.observe(mActivity, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache httpCache) {
                if (httpCache != null && !TextUtils.isEmpty(httpCache.urlResponse)) {
                    resultInterface.onSuccess(httpCache.urlResponse);
                } else {
                    LogManager.error(TAG, "quickHttp onChanged return null !");
                    resultInterface.onFail(IdCodec.combineIds(102, 3) , "缓存数据为空 !");
                }
            }
        });
    }


}
