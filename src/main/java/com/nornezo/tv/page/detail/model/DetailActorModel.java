/*
 * Holds an actor detail response (code, data, message) as a data-binding observable, together with
 * a flag for whether the actor is followed. setModel copies a freshly loaded response into this
 * bound instance and refreshes every binding at once. setOrdered flips the followed flag and
 * mirrors it into RecordStore by saving or deleting a DBOrderStar record. The display getters read
 * through data and its nested DetailBean and fall back to empty strings or 0 when either level is
 * missing, so layouts can bind before a response is set.
 */
package com.nornezo.tv.page.detail.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderStar;

public class DetailActorModel extends BaseObservable {
    private final String TAG = "DetailActorModel";
    /**
     * setModel does not set layoutCode; it is copied into the saved record only when the actor is
     * followed.
     */
    public String layoutCode;
    public int code;
    public String detailUrl;
    public DataBean data;
    public String message;
    //明星是否已经订阅
    public boolean isOrdered = false;

    /**
     * Returns an empty string instead of null, so the saved record's detail URL is never null.
     */
    public String getDetailUrl(){
        return detailUrl !=null?detailUrl:"";
    }

    public void setDetailUrl(String serviceUrl){
        this.detailUrl = serviceUrl;
    }


    /**
     * Copies code, data, message and the followed flag from another instance and keeps this
     * instance's layoutCode and detailUrl. Assigning isOrdered directly skips setOrdered, so
     * loading a model never writes to or deletes from RecordStore. notifyChange then refreshes all
     * bound properties together.
     */
    public void setModel(DetailActorModel starModel) {
        this.code = starModel.getCode();
        this.data = starModel.getData();
        this.message = starModel.getMessage();
        this.isOrdered = starModel.isOrdered;
        notifyChange();
    }

    @Bindable
    public boolean getIsOrdered(){
        return isOrdered;
    }

    /**
     * Returns early when the value is unchanged, which avoids repeating a store write or delete
     * for the same state. Otherwise it notifies the single binding id 15 and then saves or deletes
     * the record.
     */
    public void setOrdered(boolean isOrdered){
        if(this.isOrdered == isOrdered){
            return;
        }
        this.isOrdered = isOrdered;
        notifyPropertyChanged(15);

        if(isOrdered){
            // The record is built from the nested detail. When data is null, only an error is
            // logged, nothing is saved, and the flag still stays true.
            DBOrderStar orderStar = new DBOrderStar();
            DataBean dataBean = getData();
            if(dataBean != null){
                DataBean.DetailBean detailBean = dataBean.getDetail();
                if(detailBean != null){
                    orderStar.layoutCode = layoutCode;
                    orderStar.starPic = detailBean.getHeadUrl();
                    orderStar.starName = detailBean.getName();
                    orderStar.starId = detailBean.getId()+"";
                    orderStar.detailUrl = getDetailUrl();
                    // Stores the current wall-clock time in milliseconds as the record's save
                    // time.
                    orderStar.savehistorytime = System.currentTimeMillis();
                    RecordStore.getInstance().saveOrderStar(orderStar);
                }

            }else{
                //error
                LogManager.error(TAG,"无法订阅，获取明星数据失败");
            }

        }else{
            // Deletes by the star id as a string. With no detail loaded, getStarId gives 0, so the
            // key passed is "0".
            RecordStore.getInstance().deleteOrderStar(""+getStarId());
        }
    }

    public int getCode() {
        return code;
    }

    @Bindable
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns 0 when data or its detail is missing.
     */
    public int getStarId(){
        if(data != null && data.getDetail() != null){
            return data.getDetail().getId();
        }
        return 0;
    }

    @Bindable
    public String getStarName(){
        if(data != null && data.getDetail() != null){
            return data.getDetail().getName();
        }
        return "";
    }


    @Bindable
    public String getHeadPic(){
        if(data != null && data.getDetail() != null){
            return data.getDetail().getHeadUrl();
        }
        return "";
    }

    /**
     * Joins name and flName with a space and cuts the result to its first 12 characters. For name
     * "ABCDEFGH" and flName "IJKLMN", the joined 15-character string becomes "ABCDEFGH IJK". An
     * empty flName leaves a trailing space.
     */
    @Bindable
    public String getDisplayName(){
        if(data != null && data.getDetail() != null){
            String name = data.getDetail().getName() +" " + data.getDetail().getFlName();
            if(name.length() > 12){
                name = name.substring(0, 12);
            }
            return name;
        }
        return "";
    }


    /**
     * worksJsonUrl and detail are plain public fields, and the setter does not notify bindings.
     */
    public static class DataBean extends BaseObservable {
        public String worksJsonUrl;

        public void setWorksJsonUrl(String worksJsonUrl) {
            this.worksJsonUrl = worksJsonUrl;
        }

        public DetailBean detail;
        @Bindable
        public DetailBean getDetail() {
            return detail;
        }
        @Bindable
        public String getWorksJsonUrl(){
            return worksJsonUrl;
        }

        public static class DetailBean extends BaseObservable {
            public int id;
            public String name;
            public String flName;
            public String otherName;
            public String description;
            public String headUrl;
            /**
             * Each DetailBean string getter turns null into an empty string, so getDisplayName and
             * the saved record fields never see null from them.
             */
            @Bindable
            public String getHeadUrl() {
                return headUrl!=null?headUrl:"";
            }
            @Bindable
            public String getName() {
                return name !=null?name:"";
            }
            @Bindable
            public String getFlName() {
                return flName !=null?flName:"";
            }
            @Bindable
            public String getOtherName() {
                return otherName!=null?otherName:"";
            }
            @Bindable
            public String getDescription() {
                return description!=null?description:"";
            }

            public int getId(){
                return id;
            }
        }
    }
}
