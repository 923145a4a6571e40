/*
 * Lists categories on the right side. When a row gains focus, its position is posted to the
 * model's category position so other views can follow. setData swaps in a new list and rebinds all
 * rows. Each row's text depends on two states: SlectedView's selected state marks the playing
 * category, and focus chooses between the full "正在播放:" + title and the short "正在播放".
 */
package com.nornezo.tv.page.special.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialLiveDataModel;
import com.nornezo.tv.page.special.view.widgets.SlectedView;

import java.util.List;

public class RecycleRightAdapter extends RecyclerView.Adapter {
    Context mContext;
    List<SpecialCatBean> specialCatBeanList;
    SpecialLiveDataModel mModel;
    /**
     * The row focused last. A post only happens when focus lands on a different row.
     */
    public int lastFocusPos = 0;


    public RecycleRightAdapter(Context context, List<SpecialCatBean> specialCatBeanList, SpecialLiveDataModel mModel) {
        this.mContext = context;
        this.specialCatBeanList = specialCatBeanList;
        this.mModel = mModel;
    }

    public void setData(List<SpecialCatBean> specialCatBeanList){
        this.specialCatBeanList = specialCatBeanList;
        // Reset to 0 with the new data, so focusing row 0 first after a swap does not post a
        // category change.
        lastFocusPos = 0;
        Log.d("echo","最右側開始更新數據=="+specialCatBeanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_special_short_video_right, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so listeners bound for one position are not
        // reused on another.
        holder.setIsRecyclable(false);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final String title = specialCatBeanList.get(position).explain;
        myViewHolder.setTitle(title);
        Log.d("echo","最右側創建數據="+title);
        // When the selection changes, the text updates from the current focus: selected and
        // focused shows the prefixed title, selected only shows "正在播放", and unselected shows the
        // title.
        myViewHolder.tvTitle.setOnSelectedListener(new SlectedView.OnSelectedListener() {
            @Override
            public void onSelectedListener(boolean isSelected) {
                 if(isSelected){
                     if(myViewHolder.itemView.hasFocus()){
                         myViewHolder.setTitle("正在播放:"+title);
                     } else {
                         myViewHolder.setTitle("正在播放");
                     }
                 } else {
                     myViewHolder.setTitle(title);
                 }
            }
        });

        myViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Example: with lastFocusPos 0, focusing row 2 posts 2 and stores 2. Focusing
                    // row 2 again posts nothing.
                    if (lastFocusPos != position) {
                        mModel.getCatPosition().postValue(position);
                    }
                    lastFocusPos = position;
                    // The focus branches use the same text rules as the selection listener, so
                    // both events give the same result.
                    if(v.isSelected()){
                        myViewHolder.setTitle("正在播放:"+title);
                    } else {
                        myViewHolder.setTitle(title);
                    }
                } else {
                    if(v.isSelected()){
                        myViewHolder.setTitle("正在播放");
                    } else {
                        myViewHolder.setTitle(title);
                    }
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        if (specialCatBeanList == null) return 0;
        return specialCatBeanList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        SlectedView tvTitle;
        View itemView;
        

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTitle = itemView.findViewById(R.id.catName);

        }

        public void setTitle(String title) {
            this.tvTitle.setText(title);
        }

    }

}
