/*
 * Binds one category's short videos in a center list and shows which one is playing. Clicking an
 * item posts its position to the play index in SpecialLiveDataModel. The selected state of each
 * item comes from PlayInfoViewModel's play index, which setIsNeedNotifySelected supplies. Each
 * holder registers its own play-index observer, which recolors the title from the item's selected
 * state. The observer is removed before a new one is added on rebind and again in onViewRecycled,
 * so one holder never carries two observers. titleBgColor arrives as an rgba string and
 * toHexEncoding turns it into an ARGB int for the background.
 */
package com.nornezo.tv.page.special.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialLiveDataModel;
import com.nornezo.tv.page.special.view.activity.SpecialShortVideoActivity;
import com.nornezo.tv.util.AnimationUtils2;

public class RecycleCenterAdapter extends RecyclerView.Adapter {
    Context mContext;
    /**
     * Updated to the bind position of whichever item gains focus.
     */
    public int lastFocusPos = 0;
    SpecialCatBean assets;
    SpecialLiveDataModel mModel;
    /**
     * When false, selection follows the else branch in bind, so every bound item is marked
     * selected once a play index exists.
     */
    boolean isNeedNotifySelected = false;
    PlayInfoViewModel playInfoViewModel;
    public RecycleCenterAdapter(Context context, SpecialCatBean assets, SpecialLiveDataModel mModel) {
        this.mContext = context;
        this.assets = assets;
        this.mModel = mModel;
    }

    /**
     * Until this is called, playInfoViewModel is null and bind leaves each item's selected state
     * unchanged.
     */
    public void setIsNeedNotifySelected(boolean isNeedNotifySelected,PlayInfoViewModel playInfoViewModel){
        this.isNeedNotifySelected = isNeedNotifySelected;
        this.playInfoViewModel = playInfoViewModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_special_short_video_center, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final String title = assets.assets.get(position).title;
        final String summary = assets.assets.get(position).summary;
        GlideImageLoader.with(mContext).load(assets.assets.get(position).picUrl).into(myViewHolder.imageView);

        myViewHolder.setTitle(title);
        // Selection is checked only when a play index value exists. With the flag on, only the
        // item at that index is selected. For example, index 2 selects position 2 and clears the
        // others.
        if(playInfoViewModel != null && playInfoViewModel.getPlayIndex().getValue()!=null){
            if(isNeedNotifySelected && position != playInfoViewModel.getPlayIndex().getValue()){
                myViewHolder.itemView.setSelected(false);
            } else {
                myViewHolder.itemView.setSelected(true);
            }
        }
        // Applied only when titleBgColor is non-empty. The parsed result goes straight to the
        // background view.
        if (!TextUtils.isEmpty(assets.titleBgColor)) {
            myViewHolder.setBackgroundColor(toHexEncoding(assets.titleBgColor));
        }


        myViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusPos = position;

                    AnimationUtils2.animateScale(myViewHolder.itemView, hasFocus, 1.04f,true);

                } else {
                    AnimationUtils2.animateScale(myViewHolder.itemView, hasFocus, 1f,false);
                }
            }
        });

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModel.getPlayIndex().postValue(position);
            }
        });

        // A bound holder may be bound again without being recycled first. Removing its old
        // observer here stops observers from stacking up on the same LiveData.
        if (myViewHolder.playIndexObserver != null) {
            mModel.getPlayIndex().removeObserver(myViewHolder.playIndexObserver);
        }
        myViewHolder.playIndexObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The title is colored by priority: the skin color if the item is selected, then
                // the category's titleColor, then white. Selection is set during bind, so the
                // color only follows a new play index after the item binds again.
                if (myViewHolder.itemView.isSelected()) {
                    myViewHolder.tvTitle.setTextColor(ContextCompat.getColor(myViewHolder.tvTitle.getContext(), R.color.skin));

                } else if (!TextUtils.isEmpty(assets.titleColor)) {
                    myViewHolder.tvTitle.setTextColor(Color.parseColor(assets.titleColor));

                } else {

                    myViewHolder.tvTitle.setTextColor(ContextCompat.getColor(myViewHolder.tvTitle.getContext(), R.color.white));
                }

            }
        };
        // mContext must be a SpecialShortVideoActivity or this cast throws ClassCastException.
        // LiveData sends the current value to a new active observer, so the title is colored soon
        // after binding.
        mModel.getPlayIndex().observe(((SpecialShortVideoActivity)mContext), myViewHolder.playIndexObserver);

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Detaching the observer when the view leaves the screen stops it from updating a view
        // that is being reused. Setting it to null lets the next bind skip removal.
        super.onViewRecycled(holder);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        if (myViewHolder.playIndexObserver != null) {
            mModel.getPlayIndex().removeObserver(myViewHolder.playIndexObserver);
            myViewHolder.playIndexObserver = null;
        }
    }
    /**
     * 通知刷新两个位置的 item
     * @param firstPos 第一个位置
     * @param secondPos 第二个位置
     */
    public void notifyData(int firstPos,int secondPos) {
        // Rebinding both positions runs the selection logic and observer setup again for each one.
        notifyItemChanged(firstPos);
        notifyItemChanged(secondPos);
    }

    /**
     * 将 rgba(r,g,b,a) 字符串转换为颜色值，格式不符时返回 -1
     * @param color rgba 颜色字符串
     * @return 颜色值
     */
    public int toHexEncoding(String color) {
        // Example: "rgba(10,20,30,0.5)" becomes "10,20,30,0.5" once the wrapper is stripped. It
        // then splits to r=10, g=20, b=30, a=(int)(0.5*255)=127, which gives
        // Color.argb(127,10,20,30).
        if (!color.startsWith("rgba")) {
            return -1;
        }

        color = color.replace("rgba(", "").replace(")", "");
        String[] str = color.split(",");

        if (str.length < 4) {
            return -1;
        }

        // The first three parts must be plain integers with no spaces, or Integer.valueOf throws
        // NumberFormatException.
        int r = Integer.valueOf(str[0]);
        int g = Integer.valueOf(str[1]);
        int b = Integer.valueOf(str[2]);
        // The alpha fraction is multiplied by 255 and truncated, not rounded. So 0.5 gives 127 and
        // 1 gives 255.
        int a = (int) (Double.valueOf(str[3]) * 255);

        return Color.argb(a, r, g, b);
    }



    @Override
    public int getItemCount() {
        // A null category or an empty video list gives 0 items.
        if (assets != null && assets.assets.size() > 0) {
            return assets.assets.size();
        }
        return 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView imageView;
        ImageView bg;
        View itemView;
        Observer<Integer> playIndexObserver;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.ivPoster);
            tvTitle  = itemView.findViewById(R.id.summary);
            bg =(ImageView) itemView.findViewById(R.id.bg);
        }

        public void setBackgroundColor(int color) {
            this.bg.setBackgroundColor(color);
        }

        public void setTitle(String title) {
            this.tvTitle.setText(title);
        }

    }


}
