/*
 * Shows one reservable program card in a row of up to five. setData fills the card, timeline icon
 * and label from an AssetsDataModel, then reads the stored reservation to set the order button. A
 * click on the card reports a statistics event and opens the program's page. A click on the order
 * button reports an event, toggles a reservation record in RecordStore, updates the button and
 * shows a toast. Focus on the card is passed on to the label's marquee, and clicks do nothing
 * until setData has supplied a model.
 */
package com.nornezo.tv.page.home.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.widget.CardView1;
import com.nornezo.tv.util.ToastManager;

public class PreOrderItemView extends BaseConstraintLayout implements View.OnFocusChangeListener {
    /**
     * Picked by position modulo 5 in setData; the last two entries are the same icon.
     */
    private static final int[] imageRes = new int[]{R.drawable.icon_timeline_1, R.drawable.icon_timeline_2,
            R.drawable.icon_timeline_3, R.drawable.icon_timeline_4, R.drawable.icon_timeline_4};
    private Context mContext;

    public PreOrderItemView(Context context) {
        super(context);
        init(context);
    }

    public PreOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PreOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.tips)
    FocusMarqueeTextView tips;
    @BindView(R.id.cardview_item)
    CardView1 cardviewItem;
    @BindView(R.id.button_order)
    Button buttonOrder;

    private AssetsDataModel mAssetsDataModel;

    /**
     * Every constructor runs this, so the bound fields are non-null only after it returns;
     * clipping is turned off on this view and its padding so children may draw outside its bounds.
     */
    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(mContext).inflate(R.layout.template_preorder_item, this, true);
        ButterKnife.bind(this);
        // Only the card gets the focus listener, so focus on the order button leaves the label
        // unchanged.
        cardviewItem.setOnFocusChangeListener(this);
    }

    /**
     * Both ids reach this method through the binding class's debounced listeners, and the clicked
     * view's id picks the action.
     */
    @OnClick({R.id.cardview_item, R.id.button_order})
    public void onViewClicked(View view) {
        // Clicks that arrive before setData has supplied a model are ignored.
        if (mAssetsDataModel == null) return;
        switch (view.getId()) {
            case R.id.cardview_item:
                if (null != wasuStatisticsCallBack)
                    wasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(), mAssetsDataModel.getTitle(), parentPosition);
                IntentMap.startIntent(mContext, null, mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
                break;
            case R.id.button_order:
                if (null != wasuStatisticsCallBack)
                    wasuStatisticsCallBack.onClick("预约" + mAssetsDataModel.getStatisticsPosition(), mAssetsDataModel.getTitle(), parentPosition);
                savePreOrder();
                break;
        }

    }

    /**
     * 保存或取消预约
     */

    private void savePreOrder() {
        // This is a toggle. A stored record for this program id means it is already reserved, so
        // the else branch deletes it; no record means a new one is built from the model and saved.
        DBOrderProgram dbProgram = RecordStore.getInstance().getOrderProgramByProgramId(mAssetsDataModel.getId());
        if (dbProgram == null) {    // 预约
            dbProgram = new DBOrderProgram();
            dbProgram.programId = mAssetsDataModel.getId();
            dbProgram.programName = mAssetsDataModel.getTitle();
            dbProgram.programPic = mAssetsDataModel.getPicUrl();
            dbProgram.detailUrl = mAssetsDataModel.getJsonUrl();
            // 时间前移一天
            dbProgram.savehistorytime = System.currentTimeMillis() - 86400000L;
            dbProgram.programSummary = mAssetsDataModel.getSummary();
            dbProgram.layoutCode = mAssetsDataModel.getLayout();
            dbProgram.programItemNum = mAssetsDataModel.getItemNum();
            dbProgram.programNowItem = mAssetsDataModel.getNowItem();
            dbProgram.programLabel = mAssetsDataModel.getLabel();
            dbProgram.programAssetTime = mAssetsDataModel.getAssetTime();
            dbProgram.programAssetColor = mAssetsDataModel.getAssetColor();
            dbProgram.cmark = mAssetsDataModel.getCmark();
            // The button changes only when the store reports success. On failure it keeps its
            // state and only a failure toast shows; each toast passes 2000 ms to ToastManager.
            if (RecordStore.getInstance().saveOrderProgram(dbProgram)) {
                updateButtonState(true);
                ToastManager.getInstance().showFor(Toast.makeText(getContext(), "预约成功", Toast.LENGTH_LONG), 2000L);
            } else {
                ToastManager.getInstance().showFor(Toast.makeText(getContext(), "预约失败", Toast.LENGTH_LONG), 2000L);
            }
        } else {
            if (RecordStore.getInstance().deleteOrderProgram(mAssetsDataModel.getId())) {
                updateButtonState(false);
                ToastManager.getInstance().showFor(Toast.makeText(getContext(), "取消预约", Toast.LENGTH_LONG), 2000L);
            } else {
                ToastManager.getInstance().showFor(Toast.makeText(getContext(), "取消预约失败", Toast.LENGTH_LONG), 2000L);
            }
        }
    }

    /**
     * Sets the text and the selected state together so the two always match.
     */
    private void updateButtonState(boolean isOrder) {
        if (isOrder) {
            buttonOrder.setText(R.string.already_order);
            buttonOrder.setSelected(true);
        } else {
            buttonOrder.setText(R.string.order);
            buttonOrder.setSelected(false);
        }
    }

    /**
     * Parent row position sent with each statistics click; it stays 0 unless the two-argument
     * setter supplies one.
     */
    private int parentPosition = 0;

    /**
     * assetsDataModel must be non-null because its getters are called without a check. Index -1
     * keeps the current icon; any other index uses imageRes[index % 5], so index 7 gives the third
     * icon. Index 0 keeps left focus on the card and index 4 keeps right focus there, so D-pad
     * moves stop at the row ends.
     */
    public void setData(AssetsDataModel assetsDataModel, int index) {
        this.mAssetsDataModel = assetsDataModel;

        if (-1 != index) {
            icon.setImageResource(imageRes[index % 5]);
        }
        if (index == 0) {
            cardviewItem.setNextFocusLeftId(cardviewItem.getId());
        } else if (index == 4) {
            cardviewItem.setNextFocusRightId(cardviewItem.getId());
        }
        cardviewItem.setPoster(assetsDataModel.getPicUrl(), assetsDataModel);
        cardviewItem.setTitle(assetsDataModel.getTitle());
        cardviewItem.setScore(assetsDataModel.getPoints());
        cardviewItem.setCorner(assetsDataModel.getCmark(), 0);
        cardviewItem.setDesc(assetsDataModel.getSummary());
        tips.setText(assetsDataModel.getLabel());

        // Reads the stored record, so a reused view shows the right button state for its new
        // program.
        updateView(assetsDataModel);
    }

    private void updateView(AssetsDataModel assetsDataModel) {
        DBOrderProgram dbProgram = RecordStore.getInstance().getOrderProgramByProgramId(assetsDataModel.getId());
        updateButtonState(dbProgram != null);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        tips.changeFocused(hasFocus);
    }

    public CardView1 getCardviewItem() {
        return cardviewItem;
    }

    private WasuStatisticsCallBack wasuStatisticsCallBack;

    /**
     * Sets both the callback and the parent position reported with each click.
     */
    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack, int position) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
        this.parentPosition = position;
    }

    /**
     * Leaves parentPosition as it was.
     */
    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
    }
}
