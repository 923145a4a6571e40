/*
 * Dialog that asks the user to confirm leaving and shows up to four recommended assets in a
 * horizontal row. Each time it is shown, it focuses the exit button and fetches recommendations
 * from the remotely configured URL. Up to four of the results go into rowDataList, and a new
 * AssetsAdapter is then attached. Exit dismisses the dialog and then calls the ExitListener; back
 * only dismisses. Tapping a recommendation opens its page and closes the dialog.
 */
package com.nornezo.tv.page.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.anniversary.widget.ItemView;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.potocol.ExitRecommendProtorol;
import com.nornezo.tv.page.home.tv.FocusKeepRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/*
 *   DESC: 退出弹窗弹窗
 */

public class ExitDialog extends Dialog {

    private ExitListener mExitListener;

    @BindView(R.id.recyclerView)
    FocusKeepRecyclerView recyclerView;
    @BindView(R.id.exit)
    TextView exit;
    @BindView(R.id.back)
    TextView back;

    public interface ExitListener {
        void exit();
    }

    private Context mContext;

    /**
     * Shared by the fetch callback and the adapter; the adapter reads it live, so its contents are
     * what the row shows.
     */
    private final ArrayList<AssetsDataModel> rowDataList = new ArrayList<>();

    public ExitDialog(@NonNull Context context, ExitListener exitListener) {
        super(context, R.style.dialog);
        init(context);
        this.mExitListener = exitListener;
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Every item except the first gets a d_24dp left gap, so four items give three gaps and no
        // leading space.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = mContext.getResources().getDimensionPixelOffset(R.dimen.d_24dp);
                }
            }
        });

        // The show listener runs on every show, so each display refetches and rebuilds the row.
        setOnShowListener(dialog -> {
            exit.requestFocus();
            getData();
        });
        back.setOnClickListener(v -> dismiss());
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the exit handling happens
                // with the dialog already closed.
                dismiss();
                mExitListener.exit();
            }
        });
    }

    /*
     *   DESC: 请求数据
     */
    private void getData() {
        String youLikeUrl = RemoteConfigManager.getInstance().getYouLikeUrl();
        if (!TextUtils.isEmpty(youLikeUrl)) {
            // The cast needs the dialog's context to be a BaseActivity whenever a URL is
            // configured; an empty URL skips both the cast and the fetch.
            BaseActivity baseActivity = (BaseActivity) mContext;
            ExitRecommendProtorol.fetchData(baseActivity, youLikeUrl, (success, code, message, exitRecommendProtorol) -> {
                if (success) {
                    // The old items are cleared before the size check, so an empty result leaves
                    // rowDataList empty and attaches no new adapter.
                    rowDataList.clear();
                    List<AssetsDataModel> list = exitRecommendProtorol.getAssets();
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    if (list.size() <= 4) {
                        rowDataList.addAll(exitRecommendProtorol.getAssets());
                    } else {
                        // 随机取4个不重复的推荐
                        Set<Integer> set = new HashSet<>();
                        // Drawing random indices into a set keeps going until four different ones
                        // are found. For a list of 10, a repeat such as 3, 7, 3 only adds 3 once,
                        // and the loop ends at the fourth distinct index.
                        while (set.size() < 4) {
                            set.add(new Random().nextInt(list.size()));
                        }
                        // The items are added in HashSet iteration order, not in the order they
                        // were drawn.
                        for (int index : set) {
                            rowDataList.add(list.get(index));
                        }
                    }
                    // A new adapter is attached for each successful fetch instead of notifying an
                    // existing one.
                    recyclerView.setAdapter(new AssetsAdapter());
                }
            });
        }
    }


    class AssetsAdapter extends RecyclerView.Adapter<AssetsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.exit_recommend_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AssetsDataModel assetsDataModel = rowDataList.get(position);
            holder.mItemView.setPoster(assetsDataModel.getPicUrl());
            holder.mItemView.setTitle(assetsDataModel.getTitle());
            holder.itemView.setOnClickListener(v -> {
                IntentMap.startIntent(mContext, null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return rowDataList.size();
        }

        /**
         * Each row view is bound separately with ButterKnife so mItemView resolves inside that
         * row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.itemView)
            ItemView mItemView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
