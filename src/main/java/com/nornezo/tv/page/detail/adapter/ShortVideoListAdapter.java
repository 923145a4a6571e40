/*
 * Adapter for a row of episode-range labels such as 01-06, built from an episode count by
 * setHeadList, or by setReverseHeadList for descending order. It tracks one saved label position
 * in mRecyclerPosition. A focused label gets yellow text and a visible marker. setLeaveStat marks
 * the saved label white and enters a leaving state in which losing focus keeps that mark, and the
 * next focus gain jumps back to the saved label through setGetStat. Target rows may not be laid
 * out yet, so the scroll-and-highlight methods retry once after 200 ms on a shared Handler.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频列表适配器
 */
public class ShortVideoListAdapter extends MainRecyclerViewAdapter<String> {

    final String TAG = "ShortVideoListAdapter";//Tag标签
    /**
     * Number of episodes grouped under one label.
     */
    final int columeSize = 6;//列的数量

    //代表当前所在的页数
    int mRecyclerPosition;

    Context mContext;
    MainRecyclerView mRecyclerView;

    LinearLayoutManager mLayoutManager;

    //是否处于离开（失去焦点后保留选中）的状态
    boolean isLeaving = false;

    /**
     * Shared by every delayed retry, so its removeCallbacksAndMessages(null) calls also cancel a
     * pending setLeaveStat(0) queued by setHeadList.
     */
    Handler mHandler = new Handler();
    onItemFocusChange mOnItemFocusChange;

    public ShortVideoListAdapter(Context context, MainRecyclerView recyclerView, LinearLayoutManager HorizontalLayout) {
        super(recyclerView);
        mRecyclerView = recyclerView;
        mContext = context;
        mLayoutManager = HorizontalLayout;
    }

    //设置RecycleItem焦点监听器
    public void setOnItemFocusChange(onItemFocusChange listener) {
        mOnItemFocusChange = listener;
    }

    //Item焦点改变接口
    public interface onItemFocusChange {
        void onItemFocusChange(View itemView, boolean hasFocus, int position);
    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_episode_highpart, parent, false);
        return new MyViewHolder(v, getItemParent(), getItemListener());
    }

    @Override
    protected void bindData(final MainRecyclerViewHolder holder, final int position) {
        // Only the row itself takes focus, with its image and text made non-focusable, so this
        // row's listener drives the highlight.
        holder.itemView.setFocusable(true);
        ((MyViewHolder) holder).pic.setFocusable(false);
        ((MyViewHolder) holder).text.setFocusable(false);
        if (!TextUtils.isEmpty(getItemData(position)))
            ((MyViewHolder) holder).text.setText(getItemData(position));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On the first focus gain after setLeaveStat, the flag is cleared and focus is
                // sent back to the saved label through setGetStat. The return skips this row's
                // highlight and callback; if the saved row takes focus, it runs this listener
                // again on the normal path.
                if (hasFocus) {
                    if (isLeaving) {
                        isLeaving = false;
                        //恢复保存的位置
                        setGetStat(mRecyclerPosition);
                        return;
                    }
                    ((MyViewHolder) holder).text.setTextColor(Color.parseColor("#ffca28"));
                    ((MyViewHolder) holder).pic.setVisibility(View.VISIBLE);
                    // The focused row becomes the saved position that setLeaveStat later clears
                    // and setGetStat returns to.
                    mRecyclerPosition = position;
                } else {
                    // While leaving, losing focus keeps the white mark set by setLeaveStat, and no
                    // callback is made.
                    if (isLeaving)//失去焦点状态处理
                        return;
                    ((MyViewHolder) holder).text.setTextColor(Color.parseColor("#aaaaaa"));
                    ((MyViewHolder) holder).pic.setVisibility(View.INVISIBLE);
                }
                //更新Item焦点回调，自己定义的
                if (mOnItemFocusChange != null)
                    mOnItemFocusChange.onItemFocusChange(v, hasFocus, position);
            }
        });
    }

    public void setRecyclerPosition(int recyclerPosition) {
        mRecyclerPosition = recyclerPosition;
    }

    public int getRecyclerPosition() {
        return mRecyclerPosition;
    }

    //设置改变并焦点
    public void setFocusChildAt(final int position) {
        // Only an upper bound is checked. A laid-out row is focused at once. Otherwise one retry
        // runs after 200 ms and does nothing if the row is still absent.
        if (getItemCount() > position) {
            mRecyclerView.smoothScrollToPosition(position);
            View v = mLayoutManager.findViewByPosition(position);
            if (v != null) {
                v.requestFocus();
            } else {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View views = mLayoutManager.findViewByPosition(position);
                        if (views != null) {
                            views.requestFocus();
                        }
                    }
                }, 200);
            }
        }
    }

    //失去焦点
    public void setLeaveStat(final int position) {
        // The previous saved label is greyed before the new one is saved. isLeaving is set only
        // for an in-range position; a retry that still finds no row only logs from changeView.
        mHandler.removeCallbacksAndMessages(null);
        //清除保存的位置
        setClearStat(mRecyclerPosition);
        //保存当前的位置
        mRecyclerPosition = position;
        if (getItemCount() > position) {
            mRecyclerView.smoothScrollToPosition(position);
            //改变保存position的颜色为白色 设置显示标记
            View view = mLayoutManager.findViewByPosition(position);
            if (view != null) {
                changeView(view, "#ffffff", View.VISIBLE);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View views = mLayoutManager.findViewByPosition(position);
                        changeView(views, "#ffffff", View.VISIBLE);
                    }
                }, 200);
            }
            isLeaving = true;
        }
    }

    //获取焦点
    public void setGetStat(final int position) {
        mHandler.removeCallbacksAndMessages(null);
        // Works like setLeaveStat but focuses the row and colors it yellow; the delayed retry only
        // recolors and does not request focus.
        if (getItemCount() > position) {
            mRecyclerView.smoothScrollToPosition(position);
            View v = mLayoutManager.findViewByPosition(position);
            if (v != null) {
                v.requestFocus();
                changeView(v, "#ffca28", View.VISIBLE);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View views = mLayoutManager.findViewByPosition(position);
                        changeView(views, "#ffca28", View.VISIBLE);
                    }
                }, 200);
            }
        }
    }


    //清楚去除焦点的position
    private void setClearStat(int position) {
        // Greys the old position only if its row is laid out; otherwise changeView just logs.
        if (getItemCount() > position) {
            mRecyclerView.smoothScrollToPosition(position);
            //改变保存position的颜色为灰色 设置显示为 不显示
            View view = mLayoutManager.findViewByPosition(position);
            changeView(view, "#aaaaaa", View.INVISIBLE);
        }
    }

    /**
     * 根据状态改变显示的选中效果。
     */
    private void changeView(View view, String color, int visible) {
        // Finds text and pic inside the row by id, so any laid-out row view works.
        if (view != null) {
            TextView text = (TextView) view.findViewById(R.id.text);
            ImageView img = (ImageView) view.findViewById(R.id.pic);
            if (text != null) {
                text.setTextColor(Color.parseColor(color));
            }
            if (img != null) {
                img.setVisibility(visible);
            }
        } else {
            LogManager.error(TAG, "viewview is null !");
        }
    }


    /**
     * 根据集数，设置headlist对应的集数
     */
    public void setHeadList(int size) {
        // Example with size 14: 14/6 is 2 with remainder 2, giving 3 labels. The left operand is
        // read before index += 5, which gives 01-06, then 07-12 after index += 1, and the last
        // label ends at size: 13-14. setLeaveStat(0) is deferred 200 ms after the data change so
        // the first label is marked once the new labels can be found.
        List<String> headData = new ArrayList<>();
        if (size > 0) {
            //列的数量 总列数 忽略小数
            int colume = size / columeSize;
            //不足整列的数量
            int sub = size % columeSize;

            //扩展一列数量
            if (sub > 0) {
                colume++;
            }
            int index = 1;
            for (int i = 0; i < colume; i++) {
                if (i == colume - 1) {
                    headData.add(getIntString(index) + "-" + getIntString(size));
                } else {
                    headData.add(getIntString(index) + "-" + getIntString(index += (columeSize - 1)));
                }
                index += 1;
            }
            setData(headData);
            notifyDataSetChanged();
            //设置当前item的
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLeaveStat(0);
                }
            }, 200);
        } else {
            LogManager.error(TAG, "选集控件，item的数据有误！无法计算headList！");
        }
    }

    /**
     * 集数反序时，设置对应头部的数据
     */
    public void setReverseHeadList(int size) {
        // Gives the same label count but counts down by changing size. For 14 this gives 14-09
        // (size becomes 9, then 8), then 08-03, and the last label always ends at 01: 02-01.
        List<String> headData = new ArrayList<>();
        if (size > 0) {
            //根据集数计算列数
            int colume = size / columeSize;
            int sub = size % columeSize;
            if (sub > 0) {
                colume++;
            }
            for (int i = 0; i < colume; i++) {
                if (i == colume - 1) {
                    headData.add(getIntString(size) + "-" + getIntString(1));
                } else {
                    headData.add(getIntString(size) + "-" + getIntString((size -= (columeSize - 1))));
                }
                size -= 1;
            }
            setData(headData);
            notifyDataSetChanged();
            //设置当前item的
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLeaveStat(0);
                }
            }, 200);
        } else {
            LogManager.error(TAG, "选集控件，item的数据有误！无法计算headList！");
        }
    }

    /**
     * Pads to two digits, so 7 becomes 07 and 12 stays 12; non-positive values are logged and give
     * an empty string.
     */
    private String getIntString(int size) {
        if (size <= 0) {
            LogManager.error(TAG, "IntString error!");
            return "";
        } else {
            return size < 10 ? "0" + size : "" + size;
        }
    }

    /**
     * Keeps the root view for getView, plus the text and pic children that bindData and the focus
     * listener recolor.
     */
    class MyViewHolder extends MainRecyclerViewHolder {
        public ImageView pic;
        public TextView text;
        View view;

        public MyViewHolder(View view, MainRecyclerView parent,
                            OnItemListener listener) {
            super(view, parent, listener);
            this.view = view;
            text = (TextView) view.findViewById(R.id.text);
            pic = (ImageView) view.findViewById(R.id.pic);
        }

        @Override
        protected View getView() {
            return view;
        }
    }
}
