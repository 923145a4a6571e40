/*
 * A scrolling list that shows the program guide. Each group name is a yellow header, and each
 * channel id under it is a focusable white row. setClassificationList rebuilds every row from the
 * groups it is given, then focuses the row whose group and channel match the shared positions in
 * WasuPlayerConstant. Enter or D-pad center clicks the focused row, and the click passes its
 * indexes to the controller's playChannel.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;

import java.util.List;

/**
 * The program guide of the loop-play player: its channel groups and their channels down the left of the screen,
 * the one playing focused; enter plays the focused channel.
 */
public class CarouselProgramGuides extends ScrollView {

    /**
     * The single child of the ScrollView; every header and row goes into it.
     */
    private final LinearLayout listLayout;
    private CarouselMediaController mediaController;

    public CarouselProgramGuides(Context context) {
        super(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        // A semi-opaque black panel, so the video stays visible behind the list.
        listLayout.setBackgroundColor(Color.parseColor("#cc000000"));
        // 300 dp converted to pixels; at density 1.5 this is 450 px wide.
        addView(listLayout, new LayoutParams((int) (300 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
    }

    public void setMediaController(CarouselMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setClassificationList(List<CarouselClassificationModel.DataBean.GroupListBean> groups) {
        // Clears the old rows first, so calling this again never duplicates entries.
        listLayout.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            TextView groupView = createText(groups.get(i).getGroupName(), Color.parseColor("#ffca28"));
            listLayout.addView(groupView);
            List<CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean> channels = groups.get(i).getChannelList();
            // A group with a null channel list gets only its header.
            for (int j = 0; channels != null && j < channels.size(); j++) {
                // Final copies, so each row's click plays its own indexes rather than the loop's
                // last values.
                final int group = i;
                final int channel = j;
                TextView channelView = createText(String.valueOf(channels.get(j).getChannelId()), Color.WHITE);
                channelView.setFocusable(true);
                channelView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaController != null) {
                            mediaController.playChannel(group, channel);
                        }
                    }
                });
                channelView.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // 0 is fully transparent, which clears the highlight when focus leaves.
                        v.setBackgroundColor(hasFocus ? Color.parseColor("#ffca28") : 0);
                    }
                });
                listLayout.addView(channelView);
                // Only the row at the shared playing position asks for focus; if no row matches,
                // none is requested here.
                if (i == WasuPlayerConstant.ctPosition && j == WasuPlayerConstant.channelPosition) {
                    channelView.requestFocus();
                }
            }
        }
    }

    /**
     * Padding is 12 dp on the sides and half that above and below; at density 2 that is 24 px and
     * 12 px.
     */
    private TextView createText(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key down only. The click result is returned as the handled flag, and key up and
        // all other keys go on to the ScrollView.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            View focused = findFocus();
            if (focused != null) {
                // With no controller set, the click does nothing, but the key is still reported as
                // handled.
                return focused.performClick();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
