/*
 * Presents a single item holding a background poster and a clickable QR image, both taken from the
 * first two assets of the first data entry. Clicking the QR image reports a click labelled with
 * the block position to WasuStatistics. It then opens a dialog that loads the same QR image and
 * has a back text that dismisses it. The dialog is built on first use and reused after that.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.anniversary.model.AnniversaryModel;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.List;

public class RightPicAdapter extends RecyclerView.Adapter<RightPicAdapter.ViewHolder> {
    private Context mContext;
    private int mPos;
    private String mTitle;
    private List<AssetsDataModel> assets;
    /**
     * Created on the first QR click in showQrcode and kept for later clicks.
     */
    private Dialog qrdialog;

    public RightPicAdapter(Context context, int pos, String title, List<AnniversaryModel.BlockBean.DataBean> list) {
        this.mContext = context;
        this.mPos = pos;
        this.mTitle = title;
        // assets stays null when the first entry has no assets; the item count is then 0, so
        // onBindViewHolder, which reads assets without a null check, is not reached.
        if (null != list.get(0).getList() && !list.get(0).getList().isEmpty()) {
            assets = list.get(0).getList();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.anniversary_rightpic_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (!assets.isEmpty()) {
            GlideImageHelper.loadUrlSizedImage(assets.get(0).getPicUrl(), viewHolder.posterbg);
        }

        // The QR image and its click listener are set only when a second asset exists.
        if (assets.size() > 1) {
            GlideImageHelper.loadUrlImage(assets.get(1).getPicUrl(), viewHolder.qrcode);
            viewHolder.qrcode.setOnClickListener(v -> {
                // The label uses mPos, not a row number, and with a single item the position is 0,
                // so block position 2 logs "#3-1".
                StringBuffer mallSectionLntro = new StringBuffer(mTitle)
                        .append("#")
                        .append(mPos + 1)
                        .append("-")
                        .append(position + 1);
                WasuStatistics.getInstance().click("70周年", "70周年",
                        mallSectionLntro.toString(), assets.get(0).getTitle(), "");
                showQrcode(assets.get(1).getPicUrl());
            });
        }
    }

    @Override
    public int getItemCount() {
        // At most one item, because the whole asset list is drawn in a single row.
        return null == assets ? 0 : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.posterbg)
        ImageView posterbg;
        @BindView(R.id.qrcode)
        ImageView qrcode;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void showQrcode(String url) {
        if (null == qrdialog) {
            qrdialog = new Dialog(mContext, R.style.dialog);
        }
        // Setting the content view on every call inflates a fresh layout, so the QR image and the
        // back listener are bound again each time the dialog is shown.
        qrdialog.setContentView(R.layout.qrcode_dialog_layout);
        ImageView qrcode = qrdialog.findViewById(R.id.qrcode);
        GlideImageLoader.with(qrcode).load(url).into(qrcode);
        TextView tv = qrdialog.findViewById(R.id.back);
        tv.setOnClickListener(view -> qrdialog.dismiss());
        qrdialog.show();
    }
}
