/*
 * Shows screenshot thumbnails as MediaControllerScreenshotItem rows. The row count is set
 * separately from the URL list, and many rows share one URL. Each bound row receives the URL
 * chosen for its position together with the position itself.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.widget.MediaControllerScreenshotItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotAdapter.ScreenshotViewHolder> {

    private int mItemCount = 0;

    private List<String> mScreenshotUrls;

    public ScreenshotAdapter() {

    }

    public void setScreenshotUrls(List<String> urlList) {
        mScreenshotUrls = urlList;
    }

    @NonNull
    @Override
    public ScreenshotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_screenshot_vh, parent, false);
        return new ScreenshotViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NotNull ScreenshotViewHolder holder, int position) {
        String url = getScreenshotUrl(position);
        ((MediaControllerScreenshotItem) holder.itemView).setImageUrl(url, position);
    }

    @Override
    public int getItemCount() {
        // Independent of the URL list size, so rows beyond the URLs' reach bind with a null URL.
        return mItemCount;
    }

    public void setItemCount(int count) {
        mItemCount = count;
    }

    class ScreenshotViewHolder extends RecyclerView.ViewHolder {

        public ScreenshotViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    private String getScreenshotUrl(int position) {
        // one screenshot url serves 25 consecutive positions
        int index = position / 25;
        if (index < mScreenshotUrls.size()) {
            return mScreenshotUrls.get(index);
        }

        return null;
    }

}
