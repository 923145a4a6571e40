/*
 * Holds the detail-page header data for one asset and exposes it to data binding. Public fields
 * are filled directly or through setters, and bindable getters turn them into display strings such
 * as the labelled director and actor line, the shortened synopsis and the joined area, year and
 * label line. Setters call notifyPropertyChanged so bound views refresh. Click handlers wired from
 * the layout log a statistics event. They then open another page through IntentMap, hand off to
 * payment or user-center calls, or drive the PlayInfoViewModel and video view model of the hosting
 * FragmentActivity, which is fetched lazily and cached in playInfoViewModel.
 */
package com.nornezo.tv.page.detail.model;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.Bindable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.w.router.compat.IntentMap;
import com.nornezo.oem.pay.PayTools;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.detail.DetailDescriptionActivity;
import com.nornezo.tv.page.detail.tools.Tools;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import sta.util.PreferenceHelper;

public class DetaiHeadModel extends BaseFocusObservable {
    public String title;
    public String description; // 简介
    public String area;
    public String year;
    public String points;
    public String director;
    public String actor;
    public int isFee;
    public int contentType;
    public int assetFrom;
    public String horizontalImgUrl;
    public String verticalImgUrl;
    public String columnId;
    public String columnType;
    public String catId;
    public String catName;
    public String ppv;
    public String detailUrl;
    public String label;
    public String updateInfo;
    public int completed;
    public int nowItem;
    public String itemNum;
    public String id;
    public String summary;
    private String preViewTime;  // 预览时间
    public String keywords;
    public String assetType; // 资源类型
    private boolean is4Kshow; // 是否显示4K标识
    public String period;
    /**
     * Holds a View visibility constant for the VIP button, GONE until a setter changes it;
     * isShowSinglePay below works the same way for the single-payment button.
     */
    private int isShowVip = View.GONE; // VIP按钮的可见性
    private int isShowSinglePay = View.GONE; // 单点支付按钮的可见性
    /**
     * Rendered by string concatenation in getSinglePayPrice, so a price of 5 is shown as "5.0元观看".
     */
    private double singlePayPrice = 0; //单点支付的价格 要显示在 单点支付的文字
    private boolean isUserVip = false; //用于设置开通vip,续费vip
    public boolean isNewsHiden = false;

    private int progress; // 进度值
    PlayInfoViewModel playInfoViewModel;
    /**
     * Character limit for the synopsis. Past it, getDealSDescription keeps limit minus one
     * characters plus "...", while getDesSpannable keeps the full limit plus a "more" marker.
     */
    private final int DescriptionLength = 52;

    public DetaiHeadModel() {

    }

    // 传入的参数为title，description，area，director，actor，isFee
    public DetaiHeadModel(String title, String description, String area, String director, String actor, int isFee, String year, String points) {
        this.title = title;
        this.description = description;
        this.area = area;
        this.director=director;
        this.actor=actor;
        this.isFee=isFee;
        this.year=year;
        this.points=points;

    }
    @Bindable
    public boolean isUserVip() {
        return isUserVip;
    }

    /**
     * Returns early when the flag is unchanged so bound views are not refreshed needlessly;
     * otherwise raises two change notifications. getHeadTips reads this flag to choose between the
     * renew and open VIP texts.
     */
    public void setUserVip(boolean userVip) {
        if (userVip == isUserVip) {
            return;
        }
        isUserVip = userVip;
        notifyPropertyChanged(47);
        notifyPropertyChanged(35);
    }

    @Bindable
    public String getHeadTips() {
        // Renew text for users already marked VIP, open-VIP text otherwise.
        return isUserVip?"续费VIP":"开通VIP";
    }

    @Bindable
    public String getSinglePayPrice() {
        return singlePayPrice + "元观看";
    }

    public void setSinglePayPrice(double singlePayPrice) {
        // Exact double comparison; setting the same price again skips the notification.
        if (singlePayPrice == this.singlePayPrice) {
            return;
        }
        this.singlePayPrice = singlePayPrice;
        notifyPropertyChanged(8);
    }

    @Bindable
    public int getIsShowVip() {
        return isShowVip;
    }

    public void setIsShowVip(int isShowVip) {
        if (isShowVip == this.isShowVip) {
            return;
        }
        this.isShowVip = isShowVip;
        notifyPropertyChanged(55);
    }

    @Bindable
    public int getIsShowSinglePay() {
        return isShowSinglePay;
    }

    public void setIsShowSinglePay(int isShowSinglePay) {
        if (isShowSinglePay == this.isShowSinglePay) {
            return;
        }
        this.isShowSinglePay = isShowSinglePay;
        notifyPropertyChanged(39);
    }

    @Bindable
    public String getPreViewTime() {
        // Maps null to an empty string so the bound text shows nothing rather than "null".
        return preViewTime == null ? "" : preViewTime;
    }

    public void setPreViewTime(String preViewTime) {
        // Skips both the assignment and the notification when Tools.checkInString reports a match
        // between the new and current values. setTitle, setDescription, setArea, setDirector and
        // setActor use the same guard.
        if (Tools.checkInString(preViewTime, this.preViewTime)) return;
        this.preViewTime = preViewTime;
        notifyPropertyChanged(29);
    }

    public String getDetailUrl() {
        return detailUrl == null ? "" : detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        // Plain assignment with no change notification, unlike the bindable setters.
        this.detailUrl = detailUrl;
    }

    @Bindable
    public boolean getIs4Kshow() {
        return is4Kshow;
    }

    public void setIs4Kshow(boolean is4Kshow) {
        // Notifies on every call, even when the value is unchanged.
        this.is4Kshow = is4Kshow;
        notifyPropertyChanged(46);
    }

    @Bindable
    public boolean getIsNewsHiden() {
        return isNewsHiden;
    }

    public void setNewsHiden(boolean hiden) {
        this.isNewsHiden = hiden;
        notifyPropertyChanged(23);
    }

    @Bindable
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        notifyPropertyChanged(54);
    }

    /**
     * Unlike most neighbouring getters this can return null; getShowType treats that as empty
     * through TextUtils.isEmpty.
     */
    public String getLabel() {
        return label;
    }

    public String getUpdateInfo() {
        return updateInfo == null ? "" : updateInfo;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getCatId() {
        return catId;
    }

    @Bindable
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        if (Tools.checkInString(title, this.title)) return;
        this.title = title;
        notifyPropertyChanged(40);

    }

    public String getHorizontalPicUrl() {
        return horizontalImgUrl == null ? "" : horizontalImgUrl;
    }

    public String getVerticalPicUrl() {
        return verticalImgUrl == null ? "" : verticalImgUrl;
    }

    @Bindable
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        if (Tools.checkInString(description, this.description)) return;
        this.description = description;
        notifyPropertyChanged(38);

    }

    @Bindable
    public String getArea() {
        return area == null ? "" : area;
    }

    public void setArea(String area) {
        if (Tools.checkInString(area, this.area)) return;
        this.area = area;
        notifyPropertyChanged(17);

    }

    @Bindable
    public String getDirector() {
        return director == null ? "" : director;
    }

    public void setDirector(String director) {
        if (Tools.checkInString(director, this.director)) return;
        this.director = director;
        notifyPropertyChanged(22);

    }

    @Bindable
    public String getActor() {
        return actor == null ? "" : actor;
    }

    public void setActor(String actor) {
        if (Tools.checkInString(actor, this.actor)) return;
        this.actor = actor;
        notifyPropertyChanged(50);

    }

    /**
     * Normalizes separators with dealBreak, then labels the names by asset type: "Column" assets
     * get the host label and every other type, including an unknown one, gets the director label.
     * An empty or null director yields "".
     */
    @Bindable
    public String getDesDirector() {
        String director = dealBreak(this.director);
        switch (getAssetType()) {
            case "Column":
                if(!TextUtils.isEmpty(director)){
                    return "主持人：" + director;
                }else return "";
            default:
                if(!TextUtils.isEmpty(director)){
                    return "导演：" + director;
                }else return "";

        }
    }

    /**
     * Same scheme as getDesDirector: "Column" assets label the names as guests, all others as lead
     * actors. No names gives "" with no label.
     */
    @Bindable
    public String getDesAcotr() {
        String actor = dealBreak(this.actor);
        if(TextUtils.isEmpty(actor)){
            return "";
        }
        switch (getAssetType()) {
            case "Column":
                return "嘉宾：" + actor;
            default:
                return "主演：" + actor;


        }
    }

    @Bindable
    public String getYear() {
        return year == null ? "" : year;
    }

    @Bindable
    public String getPoints() {
        return points == null ? "" : points;
    }

    public String getCatName() {
        return catName == null ? "" : catName;
    }

    public String getPpv() {
        return ppv == null ? "" : ppv;
    }

    public int getCompleted() {
        return completed;
    }

    public int getNowItem() {
        return nowItem;
    }

    public String getItemNum() {
        return itemNum == null ? "" : itemNum;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getKeywords() {
        return keywords == null ? "" : keywords;
    }

    public String getAssetType() {
        return assetType == null ? "" : assetType;
    }

    public int getAssetFrom() {
        return assetFrom;
    }

    public String getColumnId() {
        return columnId == null ? "" : columnId;
    }

    // 资源类型对应的数值，未知类型为10
    public int getAssetTypeEnum() {
        // Mapping: NewsSet 0, Movie 1, Column 2, Series 3; a null assetType reaches the default
        // branch as "".
        switch (getAssetType()) {
            case "NewsSet":
                return 0;
            case "Movie":
                return 1;
            case "Column":
                return 2;
            case "Series":
                return 3;
            default:
                return 10;

        }

    }

    public int getIsShowPay() {
        // Any nonzero isFee makes the pay control VISIBLE; only 0 hides it.
        return isFee == 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * The source prefix is added before the length check, so it counts toward the limit. Example:
     * a 60-character result keeps its first 51 characters, followed by "..." and preceded by the
     * "简介：" label. Text of 52 characters or fewer is kept whole, and an empty result returns ""
     * without the label.
     */
    @Bindable
    public String getDealSDescription() {
        //如果是优酷源，则显示‘本视频来源于优酷’
        String description = getDescription();
        if (assetFrom == 101) {
            description = "【本视频来源于优酷】" + description;
        }
        if (TextUtils.isEmpty(description)) {
            return "";
        }
        if (description.length() <= DescriptionLength) {
            return "简介：" + description;
        } else {
            return "简介：" + description.substring(0, DescriptionLength - 1) + "...";
        }
    }

    /**
     * Reads the raw field, so null gives an empty builder and no source prefix is ever added.
     * Example: a 60-character description becomes 3 + 52 + 5 = 60 characters. Grey then covers 0
     * to 56, through the ellipsis, and the highlight covers 56 to 59: the space and the two
     * characters of 更多. The final ">" gets neither colour.
     */
    private SpannableStringBuilder getDesSpannable(boolean isRedColor) {
        if (description == null){
            return new SpannableStringBuilder("");
        }
        if (this.description.length() <= DescriptionLength) {
            return new SpannableStringBuilder("简介：" + this.description);
        } else {
            String changeDescription = "简介：" + this.description.substring(0, DescriptionLength) + "… 更多>";
            SpannableStringBuilder builder = new SpannableStringBuilder(changeDescription);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#919295"));
            ForegroundColorSpan WhiteSpan = null;
            // The selected state colours the marker yellow; otherwise it is white.
            if (isRedColor) {
                WhiteSpan = new ForegroundColorSpan(Color.parseColor("#ffca28"));
            } else {
                WhiteSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            }
            // 正文为灰色，末尾的“更多”按选中状态着色
            builder.setSpan(yellowSpan, 0, changeDescription.length() - 4, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(WhiteSpan, changeDescription.length() - 4,
                    changeDescription.length() - 1, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;

        }

    }

    /**
     * Replaces spaces, ASCII commas, full-width commas and the enumeration comma with "/", one
     * character each, so "A, B" becomes "A//B". Null or empty input, or any exception, returns "".
     */
    private String dealBreak(String text) {
        if(!TextUtils.isEmpty(text)) {
            try {
                return text.replaceAll(" ", "/").replaceAll(",", "/").
                        replaceAll("，", "/").replaceAll("、", "/");


            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }else return "";
    }

    /**
     * Same value as getUpdateInfo, exposed as a bindable property and passed to the description
     * page.
     */
    @Bindable
    public String getUpdateRules() {
        return updateInfo == null ? "" : updateInfo;
    }

    /**
     * Joins area, year and label with " / ", adding a separator only when something precedes it.
     * Example: empty area, year "Y" and label "L" give "Y / L"; all empty gives "".
     */
    @Bindable
    public String getShowType() {
        String showType = getArea();
        if (!TextUtils.isEmpty(getYear())) {
            if (!TextUtils.isEmpty(showType)) {
                showType += " / ";
            }
            showType += getYear();
        }
        if (!TextUtils.isEmpty(getLabel())) {
            if (!TextUtils.isEmpty(showType)) {
                showType += " / ";
            }
            showType += getLabel();
        }
        return showType;

    }

    /**
     * Director part, then four spaces, then actor part. With no actors the result ends in those
     * four spaces.
     */
    @Bindable
    public String getDandA() {
        String showDandA = "";
        if (!TextUtils.isEmpty(getDesDirector())) {
            showDandA += getDesDirector() + "    ";
        }
        if (!TextUtils.isEmpty(getDesAcotr())) {
            showDandA += getDesAcotr();
        }
        return showDandA;
    }

    @Bindable
    public boolean getIsShowPoints() {
        // Hides points for null, empty, "0" and "0.0"; other zero spellings such as "0.00" still
        // show.
        return !TextUtils.isEmpty(points) && !points.equals("0") && !points.equals("0.0");
    }

    @Bindable
    public boolean getIsDialogShowUpdate() {
        // True only for Series assets that also have update text.
        return getAssetType().equals("Series") && !TextUtils.isEmpty(getUpdateRules());
    }

    /**
     * Sends the already formatted header strings as extras to the description page, which is
     * started through IntentMap under the "Description" route.
     */
    public void descriptionClick(View view) {
        Intent intent = new Intent(view.getContext(), DetailDescriptionActivity.class);
        intent.putExtra("title", getTitle());
        intent.putExtra("updateRules", getUpdateRules());
        intent.putExtra("showType", getShowType());
        intent.putExtra("desAcotr", getDesAcotr());
        intent.putExtra("desDirector", getDesDirector());
        intent.putExtra("description", getDescription());
        IntentMap.startIntent(view.getContext(), intent, "Description", "");
    }

    /**
     * Logs the click with a position code chosen by which view was tapped, the player or the
     * full-screen text, then acts on PlayInfoViewModel's current loading status.
     */
    public void fullScreenClick(View view) {
        if (view.getId() == R.id.detail_play_view) {
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), "0-1", "播放器", getPpv());
        } else if (view.getId() == R.id.detail_full_textview) {
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), "0-2", "全屏", getPpv());
        }
        // The view's context must be a FragmentActivity. The view model is fetched once and then
        // reused by the other click handlers.
        if (playInfoViewModel == null) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(PlayInfoViewModel.class);
        }
        LoadingViewSmall.LOADING_STATUS value = playInfoViewModel.getLoadingStatus().getValue();
        // After an error or a finished play, the play index is set to -100 instead of going full
        // screen. On trial end or VIP-free status, payment handling starts. Any other status,
        // including null, switches the player to full screen.
        if (value == LoadingViewSmall.LOADING_STATUS.ERROR || value == LoadingViewSmall.LOADING_STATUS.FINISH) {
            playInfoViewModel.getPlayIndex().setValue(-100);
        } else if (value == LoadingViewSmall.LOADING_STATUS.TRY_END || value == LoadingViewSmall.LOADING_STATUS.VIP_FREE) {
            PayTools.dealPayType(view.getContext());

        } else {
            VideoViewModelProvider.getViewModel((FragmentActivity) view.getContext()).switchScreenState(VideoViewModel.ScreenState.FULL);
        }

    }

    public void vipClick(View view) {
        if (playInfoViewModel == null) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(PlayInfoViewModel.class);
        }
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), "0-3", "VIP", getPpv());
        // Opens the user-center order plan through the OEM bridge after logging the click.
        OEMInvoke.getInstance().openUserCenterOrderPlan(view.getContext());
    }

    public void favClick(View view) {
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), "0-4", "收藏", getPpv());
        if (playInfoViewModel == null) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(PlayInfoViewModel.class);
        }
        // Toggles the favourite flag held in PlayInfoViewModel, mirrors it in the view's selected
        // state and shows a toast naming the title.
        if (playInfoViewModel.getIsFavorate().getValue()) {
            view.setSelected(false);
            playInfoViewModel.getIsFavorate().setValue(false);
            Toast.makeText(view.getContext(), "您已取消收藏" + getTitle(), Toast.LENGTH_SHORT).show();
        } else {
            view.setSelected(true);
            playInfoViewModel.getIsFavorate().setValue(true);
            Toast.makeText(view.getContext(), "您已收藏" + getTitle(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 详情页顶部栏相关
     */
    public  void homeClick(View view) {
        // The user_mode preference selects the route: 1 goes to the kids home, 2 to the elder home
        // and any other value to the normal home.
        int userMode = PreferenceHelper.getInt(view.getContext(), null, "user_mode");
        String router = "Home";
        if (userMode == 1) {
            router = "HomeKids";
        } else if (userMode == 2) {
            router = "HomeElder";
        }

        Intent intent_home = new Intent();
        // CLEAR_TOP finishes activities above an existing home instance instead of stacking a new
        // one on top.
        intent_home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentMap.startIntent(view.getContext(), intent_home, router, "");
        // baseUrl is set only after navigation starts and is then passed as the statistics source.
        TVApp.baseUrl="详情页_顶部首页#0-1";
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), TVApp.baseUrl,"顶部首页_0-1","");
    }

    public void searchClick(View view) {
        int userMode = PreferenceHelper.getInt(view.getContext(), null, "user_mode");
        String router = "Search_Norm";
        // Only mode 1 gets the child search route; elder mode falls back to the normal search.
        if (userMode == 1) {
            router = "Search_Child";
        }
        // baseUrl holds one value while the search page starts, then is replaced before the
        // statistics call.
        TVApp.baseUrl="详情顶部搜索0-3";
        IntentMap.startIntent(view.getContext(), null, router, "");
        TVApp.baseUrl="详情页_顶部搜索#0-2";
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), TVApp.baseUrl,"顶部首页_0-2","");
    }

    public void histroyClick(View view) {
        int userMode = PreferenceHelper.getInt(view.getContext(), null, "user_mode");
        String router = "History_norm";
        // As in searchClick, only mode 1 switches to the child route.
        if (userMode == 1) {
            router = "History_Child";
        }
        IntentMap.startIntent(view.getContext(), null, router, "");
        TVApp.baseUrl="详情页_顶部历史#0-3";
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), TVApp.baseUrl,"顶部首页_0-3","");
    }
      public void headVipClick(View view) {
        // Same user-center call as vipClick, but recorded in TVApp.baseUrl and logged as the
        // top-bar VIP entry.
        OEMInvoke.getInstance().openUserCenterOrderPlan(view.getContext());
        TVApp.baseUrl="详情页_顶部开通VIP#0-4";
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_DETAIL, getTitle(), TVApp.baseUrl,"顶部开通VIP_0-4","");

    }

}
