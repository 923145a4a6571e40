/*
 * Turns a list of AssetsDataModel entries into a grid of poster tiles in two item styles, and one
 * binding routine fills both styles. Each tile loads its picture with Glide and scales up while
 * focused. A click records a statistics event and then opens a page chosen by the item's layout
 * and JSON URL. The adapter keeps its own reference to the list it shows, and setNewData refreshes
 * it, so click indexes and grid span sizes read the same items. prePosition stays empty until
 * setPrePosition is called, and it prefixes the tracked click path.
 */
package com.nornezo.tv.page.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.IntValueHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllChannelAdapter extends BaseMultiItemQuickAdapter<AssetsDataModel,BaseViewHolder> {
    public static final int STYLE_1_1 = 1;
    public static final int STYLE_1_2 = 2;

    /**
     * This is the same list given to the superclass. indexOf for click tracking and the span
     * lookup both run against it, so it has to be replaced whenever the shown data is.
     */
    private List<AssetsDataModel> baseMultiItemEntityList;
    private String prePosition="";

    public AllChannelAdapter(List<AssetsDataModel> data) {
        super(data);
        baseMultiItemEntityList=data;
        addItemType(AllChannelAdapter.STYLE_1_1, R.layout.allchannel_view_style_1_1);
        addItemType(AllChannelAdapter.STYLE_1_2, R.layout.allchannel_view_style_1_2);
    }

    public void setPrePosition(String name) {
        prePosition=name;
    }

    @Override
    public void setNewData(@Nullable List<AssetsDataModel> data) {
        // A null list keeps the previous reference for click indexes and span sizes.
        if (data != null) {
            baseMultiItemEntityList = data;
        }
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AssetsDataModel item) {
        switch (holder.getItemViewType()) {
            // There is no break here: the two styles differ only in layout, so STYLE_1_1 falls
            // through to the shared binding.
            case AllChannelAdapter.STYLE_1_1:

            case AllChannelAdapter.STYLE_1_2:
                setItemData(holder,item);
                break;

        }
    }


    private View.OnFocusChangeListener onFocusChangeListener= new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            AnimationUtils2.animateScale(v, hasFocus, 1.15f, true);
        }
    };


    private void setItemData(BaseViewHolder holder, final AssetsDataModel item){
        if(item==null||holder==null){
            return;
        }
        GlideImageHelper.loadUrlImage(item.getPicUrl(), (ImageView) holder.getView(R.id.imageview_item));
        holder.itemView.setOnClickListener(view -> {

                    // The tracked index is one-based. An item at list position 2 gives index 3 and
                    // the path prePosition + "_Banner#1-3". An item that indexOf cannot find gives
                    // index 0.
                    int index=1;
                    if(baseMultiItemEntityList!=null){
                        index = index+baseMultiItemEntityList.indexOf(item);
                    }
                // The path is stored in the shared TVApp.baseUrl first and is then passed to the
                // statistics call as well.
                TVApp.baseUrl=prePosition + "_Banner#1-" + index;
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePosition, TVApp.baseUrl,item.getTitle(),"");

            IntentMap.startIntent(holder.itemView.getContext(), null, item.getLayout(),item.getJsonUrl());
        });
        holder.itemView.setOnFocusChangeListener((view1, hasFocus) -> {
            if(!hasFocus){
                // oldPos is a single field for the whole adapter, so when focus moves between
                // tiles it holds the position the focus came from.
                oldPos=holder.getAdapterPosition();
            }
            // focus moved back up into the first row: notify listeners
            if(hasFocus){
                int pos=holder.getAdapterPosition();
                // Example: focus leaving position 5 and landing on position 1 posts the event.
                // Moving from 1 to 2 does not, because oldPos 1 is not greater than 2.
                if(oldPos>pos&&pos<3){
                    EventBus.getDefault().post(new IntValueHolder(-1));
                }
            }
            AnimationUtils2.animateScale(view1, hasFocus, 1.15f, true);
        });

    }
    /**
     * The value is -1 until some tile first loses focus, so the first focus gain never posts the
     * event.
     */
    int oldPos=-1;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if(recyclerView!=null){
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter!=null&&adapter instanceof AllChannelAdapter){
                final AllChannelAdapter allChannelAdapter= (AllChannelAdapter) adapter;
                allChannelAdapter.setSpanSizeLookup(new SpanSizeLookup(){
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                        // Each item supplies its own span size. Positions past the end of the
                        // list, and null items, get 0.
                        if(baseMultiItemEntityList!=null&&i<baseMultiItemEntityList.size()){
                            AssetsDataModel assetsDataModel= baseMultiItemEntityList.get(i);
                            if(assetsDataModel!=null){
                                return assetsDataModel.getSpanSize();
                            }
                        }
                        return 0;
                    }
                });
            }
        }

    }
}
