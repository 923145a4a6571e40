/*
 * Fills an ad slot from a DetailAdModel. It sends the ad engine custom parameters built from the
 * user id, the app version and the item's category, id, title and price, then asks for an ad view
 * for the detail position and places it full size in the layout. The last title and price are
 * cached, so a repeat call with equal values does nothing.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornezo.ad.AdView;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.dertailinterface.EmptyAdViewListener;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailAdModel;

import java.util.HashMap;

import app.config.AppConfig;

public class DetailADViewHolder extends DetailViewHolder<DetailAdModel> {
    /**
     * Looked up in the constructor; if the item view lacks that child it stays null and setData
     * returns at once.
     */
    RelativeLayout layout;
    String title = "";
    double price;

    @Override
    public void setData(DetailAdModel data) {
        if(data == null || layout == null) {
            return;
        }

        // The cache is updated before the request, so if no ad view comes back, the same data does
        // not trigger another request.
        if(TextUtils.equals(title, data.getTitle()) && price == data.getPrice()) {
            return;
        }
        else {
            title = data.getTitle();
            price = data.getPrice();
        }

        // Drops parameters left from earlier calls so only this item's values go out.
        WasuAdEngine.getInstance().clearCustomParams();
        HashMap<String, String> customParams = new HashMap<>();
        customParams.put("userid", AuthManager.getInstance().getValue("tvid"));
        customParams.put("prol", "CS5.0_" + getAppVersion(layout.getContext()));
        customParams.put("ccid", data.getCatId() + "");
        customParams.put("cid", data.getId() + "");
        customParams.put("ccName", data.getCatName());
        customParams.put("cName", data.getTitle());
        // A price of 0 sends featureid "true" and pay "0"; any other price sends "false" and "1".
        customParams.put("featureid", data.getPrice() == 0 ? "true" : "false");
        customParams.put("pay", data.getPrice() == 0 ? "0" : "1");
        AdView adView = WasuAdEngine.getInstance().createAdViewWithFlag(AppConfig.detailAdPosition, 0, false,
                customParams, false, new EmptyAdViewListener());

        // With no view returned the previous ad stays; -1 is MATCH_PARENT for both sizes.
        if (adView != null) {
            layout.removeAllViews();
            layout.addView(adView, new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    public DetailADViewHolder(View itemView, ItemClick mItemClick) {
        super(itemView, mItemClick);
        layout = itemView.findViewById(R.id.adlayout);
    }


    /**
     * Returns the installed versionName, or "" if the package lookup fails.
     */
    public String getAppVersion(Context context) {
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
