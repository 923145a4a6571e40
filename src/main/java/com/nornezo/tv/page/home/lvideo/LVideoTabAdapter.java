/*
 * Shows one tab title per LVideoModel.BlockBean. Each item's key listener consumes D-pad left on
 * the first tab and right on the last, wobbling the item instead of letting focus leave the row.
 * lastTime limits the wobble to once per 1.5 seconds of repeated edge presses.
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.ShakeAnimator;

import java.util.List;

public class LVideoTabAdapter extends RecyclerView.Adapter<LVideoTabAdapter.TabViewHolder> {
  /**
   * -1 means no recent wobble. currentTimeMillis minus -1 is at least 1500, so the next edge press
   * wobbles.
   */
  private long lastTime = -1;
  private Context mContext;
  private List<LVideoModel.BlockBean> dataList;

  public LVideoTabAdapter(Context context) {
    mContext = context;
    setHasStableIds(true);
  }

  public void setData(List<LVideoModel.BlockBean> blockBeans) {
    // A null list keeps the current data.
    if(blockBeans == null){
      return;
    }
    dataList = blockBeans;
    notifyDataSetChanged();
  }

  @NonNull @Override public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new TabViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.lvideo_tab_text, null));
  }

  @Override public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
    LVideoModel.BlockBean blockBean = dataList.get(position);
    holder.mTextView.setText(blockBean.getTitle());
    // position is captured at bind time, so a bound listener compares against the index it was
    // bound with.
    holder.itemView.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
              if(position == 0){
                // For example, a wobble at time t consumes a press at t+1000 silently, and a press
                // at t+1500 wobbles again.
                if (System.currentTimeMillis() - lastTime >= 1500) {
                  ShakeAnimator.createWobble(holder.itemView).start();
                  lastTime = System.currentTimeMillis();
                }
                return true;
              }
              break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
              if(position == getItemCount() -1){
                if (System.currentTimeMillis() - lastTime >= 1500) {
                  ShakeAnimator.createWobble(holder.itemView).start();
                  lastTime = System.currentTimeMillis();
                }
                return true;
              }
              break;
          }

          // Any other key-down resets the timer, so the next edge press wobbles at once.
          lastTime = -1;
        }

        // Non-edge keys and key-up events return false, leaving normal focus movement in place.
        return false;
      }
    });
  }

  @Override public int getItemCount() {
    if(dataList == null){
      return 0;
    }
    return dataList.size();
  }

  class TabViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tab_text)
    public TextView mTextView;

    public TabViewHolder(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
