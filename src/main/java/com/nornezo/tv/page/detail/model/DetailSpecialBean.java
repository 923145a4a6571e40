/*
 * Describes one episode or program item: display fields, episode counters, fee and tag data, plus
 * focus and playing state from BaseFocusObservable. The string getters marked Bindable turn null
 * into empty strings for layouts. The class is Serializable, but the attached DetailFullModel is
 * transient and is dropped when the bean is serialized.
 */
package com.nornezo.tv.page.detail.model;

import androidx.databinding.Bindable;

import java.io.Serializable;

public class DetailSpecialBean extends BaseFocusObservable implements Serializable {

    public static String videolist = "videoList";

    private static final long serialVersionUID = 1L;
    public String cmark;
    public String jsonUrl;
    public String layout;
    public String picUrl;
    public String points;
    public String summary;
    public String title;


    /**
     * The counters completed, episode, nowItem and itemNum default to 0 and are read only through
     * plain getters.
     */
    public int completed;
    public int episode;
    public int nowItem;
    public int itemNum;
    public String period;

    /**是否收费 默认免费*/
    public int isFee;
    /**请求返回最新集id 跟数据绑定 limit集*/
    public String itemId;
    public TagBean.DataBean tagBean;
    /**
     * Because this field is transient, it is null after deserialization until setDetailFullModel
     * sets it again.
     */
    private transient DetailFullModel detailFullModel;

    /**
     * 是否在正播放 true 是  刷新数据来喽 切了tagBean 会自动刷新
     * */
    public boolean isPlaying;


    /**
     * 资产id
     */
    public String assetId;

    /**
     * asset_id 的唯一id
     */
    public String id;

    /**
     * 位置
     * 竖排 从左向右 递增
     */
    public int position;

    public int style;

    public int linkType;

    public int wintype;


    /**
     * Returns useType, which defaults to 0 and has no setter in this class.
     */
    public int getUseType() {
        return useType;
    }

    /**
     * 使用场景
     * 选集  或者 切分集
     *
     * 1 选集 只能竖排从上到下罗列选集
     * 2 切分集 可以横向翻页
     */
    public int useType = 0;

    @Bindable
    public String getAssetId() {
        return assetId != null ? assetId : "";
    }

    public int getEpisode() {
        return episode;
    }

    /**
     * Pads single-digit numbers with a leading zero: 7 gives "07", 0 gives "00" and 12 gives "12".
     */
    @Bindable
    public String getStringEpisode() {
        if(episode < 10){
            return "0" + episode;
        }
        return episode + "";
    }

    @Bindable
    public int getFee() {
        return isFee;
    }

    /**
     * Unlike most string getters here, this one returns null when itemId is unset.
     */
    @Bindable
    public String getItemId() {
        return itemId;
    }

    @Bindable
    public boolean isPlaying() {
        return isPlaying;
    }

    @Bindable
    public String getCmark() {
        return cmark != null ? cmark : "";
    }

    @Bindable
    public String getPeriod() {
        return period != null ? period : "";
    }

    @Bindable
    public String getJsonUrl() {
        return jsonUrl != null ? jsonUrl : "";
    }

    @Bindable
    public String getLayout() {
        return layout != null ? layout : "";
    }

    @Bindable
    public String getPicUrl() {
        return picUrl != null ? picUrl : "";
    }

    @Bindable
    public String getPoints() {
        return points != null ? points : "";
    }

    @Bindable
    public String getSummary() {
        return summary != null ? summary : "";
    }

    @Bindable
    public String getTitle() {
        return title != null ? title : "";
    }

    public int getCompleted() {

        return completed;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getNowItem() {
        return nowItem;
    }

    public int getPosition() {
        return position;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The setters for tagBean, detailFullModel and wintype do not notify bindings.
     */
    public TagBean.DataBean getTagBean() {
        return tagBean;
    }

    public void setTagBean(TagBean.DataBean tagBean) {
        this.tagBean = tagBean;
    }

    public DetailFullModel getDetailFullModel() {
        return detailFullModel;
    }

    public void setDetailFullModel(DetailFullModel detailFullModel) {
        this.detailFullModel = detailFullModel;
    }

    /**
     * Returns an empty string for null, as the Bindable getters do, though this getter is not
     * marked Bindable.
     */
    public String getId() {
        return id != null ? id : "";
    }

    public int getWintype(){
        return wintype;
    }

    public void setWintype(int wintype){
        this.wintype = wintype;
    }
}
