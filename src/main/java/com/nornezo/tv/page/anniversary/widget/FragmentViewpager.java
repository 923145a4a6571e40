/*
 * Shows a horizontal row of up to six posters filled from one remote request. Construction
 * inflates the row layout and sets up its recycler view with a horizontal layout and a gap between
 * items. getRowData keeps the row title and row index, then fetches the URL. On success, it
 * appends the returned blocks to the shared list and attaches a fresh adapter. Each adapter item
 * binds a poster and title from that list. A click opens the item's target and sends a click
 * statistic built from the stored title and index. Nothing appears until getRowData succeeds.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.AnniversaryActivity;
import com.nornezo.tv.page.anniversary.protocol.AnniversaryViewpagerProtocol;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.tv.FocusKeepRecyclerView;

import java.util.ArrayList;

public class FragmentViewpager extends ConstraintLayout {
    private Context mContext;
    private FocusKeepRecyclerView mFocusKeepRecyclerView;
    /**
     * Only the fetch callback adds to this list and the adapter reads it. Results are appended, so
     * a second successful getRowData places its blocks after the first batch.
     */
    private final ArrayList<AssetsDataModel> rowDataList = new ArrayList<>();


    public FragmentViewpager(Context context) {
        super(context);
        init(context);
    }

    public FragmentViewpager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    public FragmentViewpager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor goes through here. The gap size is read once and captured by the
     * decoration below.
     */
    private void init(Context context) {
        int space = ((int) getResources().getDimension(R.dimen.d_18dp));
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.anniversary_viewpager_layout, this, true);
        mFocusKeepRecyclerView = view.findViewById(R.id.recyclerview_tab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFocusKeepRecyclerView.setLayoutManager(layoutManager);
        mFocusKeepRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Horizontal gap before every item except the first
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item, and any view whose adapter position is unknown (-1), gets no
                // left gap. Every later item is pushed right by the gap.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = space;
                }
            }
        });
    }

    private String mTitle;
    private int mPos;

    /**
     * The context given to the constructor must be an AnniversaryActivity, because the cast below
     * throws otherwise. The title and index are stored before the request so click handlers can
     * read them later.
     */
    public void getRowData(String title, int pos, String requestUrl) {
        mTitle = title;
        mPos = pos;

        AnniversaryViewpagerProtocol.fetchData((AnniversaryActivity) mContext, requestUrl,
                new AnniversaryViewpagerProtocol.HomeFetchCallback() {
                    @Override
                    public void onResult(boolean success, int pageIndex, String message, AnniversaryViewpagerProtocol result) {
                        // A failed request or a result without blocks leaves the list and the
                        // current adapter unchanged.
                        if (success) {
                            if (result.getBlocks() == null) {
                                return;
                            }
                            rowDataList.addAll(result.getBlocks());

                            // Each successful result replaces the adapter instead of notifying the
                            // old one.
                            mFocusKeepRecyclerView.setAdapter(new ViewPagerItemAdapter());

                        }
                    }
                });
    }

    class ViewPagerItemAdapter extends RecyclerView.Adapter<ViewPagerItemAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's own layout parameters are not
            // applied here.
            View view = LayoutInflater.from(mContext).inflate(R.layout.anniversary_viewpager_item, null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AssetsDataModel dataModel = rowDataList.get(position);
            holder.mItemView.setPoster(dataModel.getPicUrl());
            holder.mItemView.setTitle(dataModel.getTitle());


            holder.itemView.setOnClickListener(v -> {

                IntentMap.startIntent(mContext, null, dataModel.getLayout(), dataModel.getJsonUrl());


                // Label is title, '#', row index plus one, '-', item position plus one. For
                // example, title "Row", mPos 0 and position 2 give "Row#1-3".
                StringBuffer buffer = new StringBuffer(mTitle).append("#").append(mPos + 1).append("-").append(position + 1);
                WasuStatistics.getInstance().click("70\u5468\u5e74", "70\u5468\u5e74", buffer.toString(), dataModel.getTitle(), "");
            });

        }

        // At most six items are shown
        @Override
        public int getItemCount() {
            // Extra blocks stay in the list but are never bound. For example, 9 blocks show 6 and
            // 4 blocks show 4.
            return rowDataList.size() <= 6 ? rowDataList.size() : 6;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Binding fills mItemView from the view with id R.id.itemView, so mItemView must
                // be set before onBindViewHolder uses it.
                ButterKnife.bind(this, itemView);
            }

            @BindView(R.id.itemView)
            ItemView mItemView;

        }

    }
}
