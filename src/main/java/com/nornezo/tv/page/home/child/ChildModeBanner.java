/*
 * Child-mode home banner: it inflates its layout, binds its views, and fills six round image slots
 * from the first body entry of a HomeBlockModel. A row of four ChildBannerItemViews is filled from
 * the second entry, topped up with watch history. Focus on a round slot shows that asset's title
 * and summary and asks the host HomeChildrenActivity to load the asset's background. The history
 * row, EventBus FlagHolder events and a LiveData loading flag either clear that background or
 * restore it. The context must be a HomeChildrenActivity, because init casts it. Attach and detach
 * pair the EventBus register and unregister calls.
 */
package com.nornezo.tv.page.home.child;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import app.events.FlagHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildModeBanner extends ConstraintLayout implements IHomeRecyclerContainer {

    /**
     * Target count of entries for the four-item history/settings row; changeDataFormat fills empty
     * places up to this number.
     */
    private static final int ASSET_SIZE = 4;

    @BindView(R.id.child_img_bg)
    ImageView childImgBg;


    @BindView(R.id.child_title)
    TextView childTitle;
    @BindView(R.id.child_summary)
    TextView childDes;

    @BindViews({R.id.child_pos01, R.id.child_pos02, R.id.child_pos03, R.id.child_pos04, R.id.child_pos05, R.id.child_pos06})
    List<ImageView> mItemViews;

    @BindViews({R.id.child_item_1, R.id.child_item_2, R.id.child_item_3, R.id.child_item_4})
    List<ChildBannerItemView> mChildBannerItemViews;

    /**
     * Assets of body entry 0; they feed the round slots and supply the fallback background from
     * the first asset.
     */
    private ArrayList<AssetsDataModel> list;
    /**
     * Assets of body entry 1, which changeDataFormat splits into kid-specific entries and other
     * assets.
     */
    private ArrayList<AssetsDataModel> mDataList;
    private HomeChildrenActivity mHomeChildrenActivity;

    /**
     * Background URL last requested; it stays empty until set, so onEvent and onAttachedToWindow
     * can fall back to the first asset's background.
     */
    private String url = "";

    /**
     * Ordered content for the ChildBannerItemViews; it is typed Object because it holds both
     * AssetsDataModel entries and RecordStore history records.
     */
    private ArrayList<Object> settingAssetsData = new ArrayList<Object>();

    public ChildModeBanner(Context context) {
        super(context);
        init(context);
    }


    public ChildModeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildModeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null model is ignored; only body entries 0 and 1 are read and any further entries are
     * skipped.
     */
    public void setDatas(HomeBlockModel mBlockModel) {

        if (mBlockModel == null) {
            return;
        }

        List<HomeItemList> mItemList = mBlockModel.getBodyData();

        if (mItemList != null) {
            int size = mItemList.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    list = mItemList.get(0).getDataList();
                    // An empty entry 0 leaves the round slots and background untouched; continue
                    // still lets entry 1 be processed.
                    if (null == list || list.size() <= 0) {
                        continue;
                    }
                    int listSize = list.size();
                    for (int j = 0; j < listSize; j++) {
                        // At most mItemViews.size() (six) assets are shown, so extra assets are
                        // ignored.
                        if (j >= mItemViews.size()) {
                            break;
                        }
                        AssetsDataModel assetsData = list.get(j);
                        ImageView mImageView = mItemViews.get(j);
                        GlideImageHelper.loadUrlCircleImage(assetsData.getPicUrl(), mImageView);
                        // The position tag is the row index and the 1-based slot, so the third
                        // image gets "1-3".
                        setOnClickListener(mImageView, assetsData, "1-" + (j + 1));
                        setOnFocusChange(mImageView, assetsData);

                    }
                    // The background starts as the first asset's image until a slot gains focus
                    // and replaces it.
                    url = list.get(0).getBgImg();
                    mHomeChildrenActivity.loadTabBackground(url);
                } else if (i == 1) {
                    mDataList = mItemList.get(1).getDataList();
                    updateHistoryAndSettingUI();
                }
            }
        }
    }

    /**
     * The row must be formatted before it is applied, because setSettingData only reads
     * settingAssetsData.
     */
    private void updateHistoryAndSettingUI() {
        changeDataFormat();
        setSettingData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder holder) {
        // A disabled flag restores the banner background; an enabled flag clears it with an empty
        // URL.
        if (!holder.enabled) {
            if (TextUtils.isEmpty(url)) {
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    url = list.get(0).getBgImg();
                }
            }
            mHomeChildrenActivity.loadTabBackground(url);
        } else {
            mHomeChildrenActivity.loadTabBackground("");
        }
    }

    private void setSettingData() {
        if (null == settingAssetsData || settingAssetsData.size() <= 0) {
            return;
        }

        // Entries beyond the number of bound item views are dropped, so a list of five favorites
        // shows only four.
        int listSize = settingAssetsData.size();
        for (int j = 0; j < listSize; j++) {
            if (j >= mChildBannerItemViews.size()) {
                break;
            }
            ChildBannerItemView bannerItemView = mChildBannerItemViews.get(j);
            Object itemData = settingAssetsData.get(j);

            bannerItemView.setData(itemData, "1-" + (j + 1));

            // The background is cleared whenever an item gains focus, and also when it loses focus
            // and no other view in the banner holds focus; the item scales to 1.12 while focused.
            bannerItemView.setOnFocusChangeListener((view, hasFocus) -> {
                if (!isFocus() && !hasFocus) {
                    mHomeChildrenActivity.loadTabBackground("");
                }
                if (hasFocus) {
                    mHomeChildrenActivity.loadTabBackground("");
                }
                AnimationUtils2.animateScale(view, hasFocus, 1.12f, true);
                bannerItemView.shapeChildModeHistoryText.changeFocused(hasFocus);
            });
        }
    }


    /**
     * The rebuilt order is history, then other assets, then the kid-specific entries. For example,
     * one favorite gives miss = 3, two history records fill two places, and one other asset fills
     * the last, ending with the favorite. An empty mDataList returns before the clear, so the
     * previous content is kept.
     */
    private void changeDataFormat() {
        if (null == mDataList || mDataList.size() <= 0) {
            return;
        }
        ArrayList<AssetsDataModel> favoriteList = new ArrayList<AssetsDataModel>();
        ArrayList<AssetsDataModel> listItem = new ArrayList<AssetsDataModel>();
        settingAssetsData.clear();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            AssetsDataModel assetsDataModel = mDataList.get(i);
            String layout = assetsDataModel.getLayout();
            if ("User_KidSetting".equals(layout) || "Favorite_Child".equals(layout) || "History_Child".equals(layout)) {
                favoriteList.add(assetsDataModel);
            } else {
                listItem.add(assetsDataModel);
            }
        }
        int favoriteSize = favoriteList.size();
        int miss = ASSET_SIZE - favoriteSize;
        // With four or more kid-specific entries, all of them are used and no history or other
        // asset is added.
        if (miss <= 0) {
            settingAssetsData.addAll(favoriteList);
            return;
        }
        //空位先用观看历史补足,不够再用其他资源补足
        List historyAll = RecordStore.getInstance().getHistoryListByType(1);
        Log.d(ChildModeBanner.class.getSimpleName(), "少儿模式观察历史记录==========" + (historyAll.size()));
        if (historyAll != null && historyAll.size() > 0) {
            int historySize = historyAll.size();
            for (int j = 0; j < historySize; j++) {
                settingAssetsData.add(historyAll.get(j));
                miss -= 1;
                if (miss == 0) break;
            }
        }
        // Other assets only fill what history left open; if both run short, the row holds fewer
        // than four entries.
        if (miss > 0) {
            int assetSize = listItem.size();
            for (int j = 0; j < assetSize; j++) {
                settingAssetsData.add(listItem.get(j));
                miss -= 1;
                if (miss == 0) break;
            }
        }
        settingAssetsData.addAll(favoriteList);
    }

    /**
     * The lambda captures position and asset, so each slot reports its own "Banner_1-n" source.
     */
    private void setOnClickListener(View child, final AssetsDataModel assetsData, String position) {
        child.setOnClickListener(v -> {
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD, "Banner_" + position, assetsData.getTitle(), "");
            //首页的访问来源记录为 Banner
            TVApp.baseUrl = "Banner_" + position;
            IntentMap.startIntent(getContext(), null, assetsData.getLayout(), assetsData.getJsonUrl());
        });
    }

    private void setOnFocusChange(View child, final AssetsDataModel assetsData) {
        // Focused slots scale to 1.09; on gain the texts, url and activity background follow the
        // focused asset.
        child.setOnFocusChangeListener((view, hasFocus) -> {
            AnimationUtils2.animateScale(view, hasFocus, 1.09f, true);
            if (hasFocus) {
                childTitle.setText(assetsData.getTitle());
                childDes.setText(assetsData.getSummary());
                url = assetsData.getBgImg();
                mHomeChildrenActivity.loadTabBackground(url);
            }
        });
    }


    /**
     * hasFocus is true when the view or one of its descendants holds focus, so focus inside an
     * item view also counts.
     */
    public boolean isFocus() {
        for (ImageView view : mItemViews) {
            if (view.hasFocus()) {
                return true;
            }
        }
        for (ChildBannerItemView view : mChildBannerItemViews) {
            if (view.hasFocus()) {
                return true;
            }
        }

        return false;
    }


    private void init(Context context) {
        // Throws ClassCastException unless the banner is built with a HomeChildrenActivity as
        // context.
        mHomeChildrenActivity = (HomeChildrenActivity) context;
        LayoutInflater.from(context).inflate(R.layout.home_mode_child_banner, this, true);
        // Binding must follow inflation, because the views are looked up in the inflated tree.
        ButterKnife.bind(this);
        // Each true value of the shared loading flag rebuilds the history row, so newly recorded
        // history appears. The observer lives as long as the activity's lifecycle.
        BooleanStates.getLoadingFlag().observe((FragmentActivity) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                Log.d("ChildModeBanner", "少儿模式==========" + o);
                if (o) {
                    updateHistoryAndSettingUI();
                }
            }
        });
    }

    @Override
    public View getScrollVisibleView(View itemView) {
        // Item views in the history row get null, and every other view gets the banner itself.
        if(itemView instanceof ChildBannerItemView){
            return null;
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(ChildModeBanner.class.getSimpleName(), "  onAttachedToWindow ");
        // Registration here is paired with unregister in onDetachedFromWindow; registering the
        // same subscriber twice would make EventBus throw.
        EventBus.getDefault().register(this);
        // The background is only reloaded when focus already lies inside the banner.
        if (!isFocus()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (list != null && !list.isEmpty()) {
                url = list.get(0).getBgImg();
            }
        }
        mHomeChildrenActivity.loadTabBackground(url);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(ChildModeBanner.class.getSimpleName(), "  onDetachedFromWindow ");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Focusing the first round slot fires its focus listener, which updates the title, the summary
     * and the background.
     */
    public void itemRequestFocus() {
        if (mItemViews != null && mItemViews.size() > 0) {
            mItemViews.get(0).requestFocus();
        }
    }
}
