/*
 * Supplies the slot machine wheel with item views: getView inflates one of three layouts chosen by
 * style, reuses a recycled view through its ViewHolder, and starts loading the item's URL into its
 * ImageView. While the image loads, a placeholder is shown. Until resetIcons or resetIconsAt runs,
 * the placeholder comes from imageIds. After either reset it comes from getIconResource, which
 * gives the default icon or a per-position icon kept in iconMap. Load failures always use
 * getIconResource. resetIconsAt marks three positions that are then given no-win icons in
 * rotation, while every other position gets the default icon.
 */
package com.zalriria.tvgame.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvgame.R;

import java.util.HashMap;
import java.util.List;

public class SlotMachineAdapter implements WheelAdapter{
    /**
     * Stored as the item view's tag, so a recycled convertView finds its ImageView without another
     * findViewById.
     */
    public static class ViewHolder {
        private ImageView icon;
    }


    private Context context;
    /**
     * 中奖区域初始图
     */
    private int noWinIcons[];
    /**
     * 每个中奖区域图标
     */
    private HashMap<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
    /**
     * 所有区域默认状态是否显示默认图标
     */
    private boolean useDefaultIcon = true;

    /**
     * True until resetIcons or resetIconsAt runs; while true, showIcon takes the placeholder from
     * imageIds instead of getIconResource.
     */
    private boolean useImageIds = true;

    private List<Integer> imageIds;
    /**
     * Item data; getCount is its size, and getView reads each item's URL by position, so it must
     * be set before views are requested.
     */
    private List<GameDetail.ListBean> items;

    /**
     * Selects layout and icon set: HalfScreen_H and HalfScreen_V pick the half-screen resources,
     * any other value, null included, the full-screen ones.
     */
    private String style;


    public SlotMachineAdapter(Context context) {
        this.context = context;
        this.useImageIds = true;
    }

    public SlotMachineAdapter(Context context,String style) {
        this.context = context;
        this.style = style;
        this.useImageIds = true;
    }

    public void setImageIds(List<Integer> imageIds) {
        this.imageIds = imageIds;
    }

    public void setItems(List<GameDetail.ListBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Inflates with a null root when no view is given, so no parent layout params are applied at
     * inflate time; a passed convertView must be one this method built, since its tag is read back
     * as a ViewHolder.
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        View retView = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            if ("HalfScreen_H".equals(style)) {
                retView = LayoutInflater.from(context).inflate(R.layout.tvtabo_item_dialog_tiger_img_h, null);
            } else if ("HalfScreen_V".equals(style)) {
                retView = LayoutInflater.from(context).inflate(R.layout.tvtabo_item_dialog_tiger_img_v, null);
            } else {
                retView = LayoutInflater.from(context).inflate(R.layout.tvtao_full_screen_item_dialog_tiger_img, null);
            }

            holder.icon = retView.findViewById(R.id.ivCoupon);
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (ViewHolder) retView.getTag();
        }

        String url = items.get(index).getUrl();
        loadImage(index, url, holder.icon);
        return retView;
    }


    private void loadImage(final int index, String url, final ImageView icon) {
        showIcon(index, icon);
        // Tagging the icon with its index lets the asynchronous callbacks below detect that the
        // view was rebound to another position before the load ended, and drop the stale result.
        icon.setTag(index);
        ImageLoaderManager.getImageLoaderManager(context)
                .loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the icon falls back to getIconResource, even while showIcon
                        // is still using imageIds.
                        if (!Integer.valueOf(index).equals(icon.getTag())) {
                            return;
                        }
                        icon.setImageResource(getIconResource(index));
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (!Integer.valueOf(index).equals(icon.getTag())) {
                            return;
                        }
                        icon.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    private void showIcon(int index, ImageView icon) {
        if (!useImageIds) {
            icon.setImageResource(getIconResource(index));
        } else {
            if (imageIds != null) {
                // An index beyond the list or a null entry gets a random entry instead: with 4
                // ids, Math.random() in [0,1) times 4 truncates to 0..3. With imageIds null
                // nothing is set and the icon keeps its earlier image.
                if (index < imageIds.size() && imageIds.get(index) != null) {
                    icon.setImageResource(imageIds.get(index));
                } else {
                    icon.setImageResource(imageIds.get((int) (Math.random() * (imageIds.size()))));
                }
            }
        }
    }

    /**
     * A reset with defaultIcon true makes every position show the default icon, ignoring iconMap.
     */
    private int getIconResource(int index) {
        return this.useDefaultIcon ? getDefaultIcon() : getIconForPosition(index);
    }

    private int getDefaultIcon() {
        return isHalfScreen() ? R.drawable.tvtao_icon_default : R.drawable.tvtao_full_screen_icon_default;
    }

    /**
     * Keys that resetIconsAt stored with null values pass the first check but are found by the key
     * loop and get the next no-win icon, which is then stored so that position keeps it on later
     * calls. Any other position is stored with the default icon.
     */
    private int getIconForPosition(int index) {
        if (this.iconMap.get(index) != null) {
            return this.iconMap.get(index);
        }
        for (Integer i : this.iconMap.keySet()) {
            if (index == i) {
                return nextNoWinIcon(index);
            }
        }
        this.iconMap.put(index, getDefaultIcon());
        return getDefaultIcon();
    }

    /**
     * Rotates the array left by one and returns the new head: [n1, n2, n3] becomes [n2, n3, n1]
     * and returns n2, then n3, then n1, so successive marked positions differ. The array is built
     * lazily from the style, and its rotation carries over across resets.
     */
    private int nextNoWinIcon(int index) {
        if (noWinIcons == null) {
            if (isHalfScreen()) {
                noWinIcons = new int[]{R.drawable.tvtao_icon_nowin1,
                        R.drawable.tvtao_icon_nowin2,
                        R.drawable.tvtao_icon_nowin3};
            } else {
                noWinIcons = new int[]{R.drawable.tvtao_full_screen_icon_nowin1,
                        R.drawable.tvtao_full_screen_icon_nowin2,
                        R.drawable.tvtao_full_screen_icon_nowin3};
            }
        }
        int cloneIcon = noWinIcons[0];
        System.arraycopy(noWinIcons, 1, noWinIcons, 0, noWinIcons.length - 1);
        noWinIcons[noWinIcons.length - 1] = cloneIcon;
        iconMap.put(index, noWinIcons[0]);
        return noWinIcons[0];
    }

    private boolean isHalfScreen() {
        return "HalfScreen_H".equals(style) || "HalfScreen_V".equals(style);
    }

    /**
     * Both resets turn off imageIds for the rest of the adapter's life and clear the per-position
     * icons.
     */
    public void resetIcons(boolean defaultIcon) {
        this.useDefaultIcon = defaultIcon;
        useImageIds = false;
        iconMap.clear();
    }

    /**
     * With defaultIcon false the three given positions get no-win icons, each assigned the first
     * time it is drawn, and all others the default icon; a repeated index yields one marked
     * position.
     */
    public void resetIconsAt(boolean defaultIcon, int index1, int index2, int index3) {
        this.useDefaultIcon = defaultIcon;
        useImageIds = false;
        iconMap.clear();
        iconMap.put(index1, null);
        iconMap.put(index2, null);
        iconMap.put(index3, null);
    }

    @Override
    public View getDropDownView(View v, ViewGroup vg) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
