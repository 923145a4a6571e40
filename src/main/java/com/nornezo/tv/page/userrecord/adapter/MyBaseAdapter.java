/*
 * Base RecyclerView adapter for the user-record pages, holding the data list, the delete-mode flag
 * and the focus bookkeeping that subclasses read and write. Subclasses supply the view holder and
 * its binding. onBindViewHolder runs the subclass bind first, then requests focus for the cell at
 * delFocusPos and shows or hides the delete overlay according to isDel. setData and frershUI both
 * rebind everything with notifyDataSetChanged, so focus is restored by index through delFocusPos,
 * not by item identity.
 */
package com.nornezo.tv.page.userrecord.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.page.userrecord.view.fragment.MyBaseFragment;
import com.nornezo.tv.util.CornerAndScoreUtils;

import java.util.List;

public abstract class MyBaseAdapter<T> extends RecyclerView.Adapter<MyBaseAdapter<T>.MyBaseViewHolder> {
    protected Context mContext;
    protected List<T> list;
    protected int delFocusPos = -1;//删除状态的焦点位置。
    Handler handler = new Handler();
    View focusView;//当前焦点View；
    public View lastSelectedView;//返回时，恢复的焦点View；
    protected MyBaseFragment myBaseFragment;

    protected boolean isDel;//删除状态
    public View freshUIFocusView;// 刷新UI前保存的焦点View
    public MyBaseAdapter(Context mContext) {
        this.mContext=mContext;
    }

    /**
     * Only this constructor turns on stable ids, and those ids are just positions (see getItemId);
     * the Context constructor leaves them off.
     */
    public MyBaseAdapter(MyBaseFragment baseFragment) {
        myBaseFragment =baseFragment;
        mContext =baseFragment.getContext();
        setHasStableIds(true);
    }
    public void setData(List<T> list) {
        Log.d("echo","setData=="+delFocusPos);
        this.list=list;
        lastSelectedView=null;
        // Clamps the remembered focus index to the new last index. For example, after the last of
        // five items is deleted, 4 becomes 3, so the new last cell takes focus. An empty list
        // gives -1, which matches no cell.
        if (delFocusPos > list.size() - 1) {
            delFocusPos = list.size() - 1;
        }
        // Clears the activity's saved focus view, because the old views are being rebound.
        if (mContext  instanceof UserRecordActivity){
            ((UserRecordActivity)mContext).setLastFocusView(-1,null);
        }
        notifyDataSetChanged();
    }
    public void frershUI(Boolean boo){
        // Switches delete mode on or off and snapshots the last focused view before every cell is
        // rebound to show or hide its overlay.
        isDel=boo;
        freshUIFocusView=lastSelectedView;
        notifyDataSetChanged();

    }
    @Override
    public MyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return doCreateViewHolder(parent, viewType);
    }
    protected abstract MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType);
    @Override
    public void onBindViewHolder(@NonNull MyBaseViewHolder holder, final int position) {
        doBindViewHolder(holder, position);
        // 恢复焦点View
        if (  delFocusPos==position) {
            holder.itemView.requestFocus();
            focusView=holder.itemView;
            if (mContext  instanceof UserRecordActivity) {
                ((UserRecordActivity) mContext).setLastFocusView(delFocusPos, focusView);
            }
        }
        if (isDel){
            holder.setDelUI();
        }else{
            holder.clearDelUI();
        }
    }
    protected abstract void doBindViewHolder(MyBaseAdapter<T>.MyBaseViewHolder holder, final int position);

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are removed.
        return position;
    }
    public abstract class MyBaseViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ivPoster;
        TextView tvTitle, tvCorner;
        RelativeLayout rlDel;
        // 角标、评分单独处理
        TextView mScore;
        public MyBaseViewHolder(@NonNull View view) {
            super(view);
            this.itemView=view;
            ivPoster=(ImageView)itemView.findViewById(R.id.ivPoster);
            tvTitle=(TextView)itemView.findViewById(R.id.title);
            rlDel=(RelativeLayout)itemView.findViewById(R.id.rlDel);
        }
        public void setScore(String score) {
            // The score view lives in a ViewStub that is inflated on first use and cached in the
            // holder; after inflation the stub id no longer finds a stub, so it must be inflated
            // only once.
            if (mScore == null) {
                mScore = (TextView) ((ViewStub) itemView.findViewById(R.id.stub_score)).inflate();
            }
            CornerAndScoreUtils.setTextOrHide(mScore, score);
        }
        public void setCorner(String cmark) {
            // The corner mark uses the same lazy inflate-once pattern, with its own stub.
            if (tvCorner==null) {
                tvCorner= (TextView)((ViewStub) itemView.findViewById(R.id.stub_corner)).inflate();
            }
            CornerAndScoreUtils.applyCornerMark(tvCorner, cmark);
        }
        public void setDelUI() {
            rlDel.setVisibility(View.VISIBLE);
        }
        public void clearDelUI() {
            rlDel.setVisibility(View.GONE);
        }
    }
}
