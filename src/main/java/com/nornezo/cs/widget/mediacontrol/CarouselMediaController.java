/*
 * Extends the general controls with loop-play handling for the carousel player. Entering full
 * screen for the first time shows a lazily built novice guide, and leaving full screen hides
 * whatever is shown. Up and down step through channels across the groups, starting from the shared
 * positions in WasuPlayerConstant. Enter builds the program guide once and shows it, and a pick
 * made there comes back through playChannel. All child views are shown through
 * MediaController.showView, so only one is visible at a time.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.view.View;

import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.util.List;

/**
 * The controls of the loop-play player: in full screen the novice guide the first time (num counts its shows; the
 * settings' cache clearing sets it back), up and down change channel, enter opens the program guide of the
 * channels.
 */
public class CarouselMediaController extends MediaController {

    /** How many times the novice guide has been shown. */
    public static int num = 0;

    /**
     * Kept typed as the carousel player because the base class holds it only as WasuPlayerView,
     * and channel lookup and switching need the carousel API.
     */
    private final WasuCarouselPlayerView carouselPlayer;
    private CarouselNoviceGuide noviceGuide;
    private CarouselListController listController;

    public CarouselMediaController(Context context, WasuCarouselPlayerView player) {
        super(context, player);
        carouselPlayer = player;
        player.addOnScreenChangedListener(new WasuPlayerView.OnScreenChangedListener() {
            @Override
            public void onScreenChanged(boolean fullScreen) {
                // num is static, so the guide appears once per process across every controller
                // instance, until something resets num to 0.
                if (fullScreen && num == 0) {
                    num++;
                    showChild(getNoviceGuide());
                } else if (!fullScreen) {
                    // Leaving full screen hides any shown view, whether it is the guide or the
                    // program guide.
                    hideCurrentView();
                }
            }
        });
    }

    /**
     * Built and added on first use only; every later call reuses the same view.
     */
    private CarouselNoviceGuide getNoviceGuide() {
        if (noviceGuide == null) {
            noviceGuide = new CarouselNoviceGuide(getContext());
            addView(noviceGuide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return noviceGuide;
    }

    /**
     * showView takes the IMediaController-typed interface, so the view is cast through the raw
     * type; the views passed here must implement IMediaControllerChildView.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showChild(IMediaControllerChildView view) {
        showView((IMediaControllerChildView<IMediaController>) view);
    }

    /** The channel groups of the player's classification. */
    public List<CarouselClassificationModel.DataBean.GroupListBean> getModelList() {
        return carouselPlayer.getModelList();
    }

    public void playChannel(int group, int channel) {
        // Hides the shown view first, so a pick from the program guide also closes it.
        hideCurrentView();
        carouselPlayer.playChannel(group, channel);
    }

    /** The program guide of the channels. */
    public void handleKeyEnter() {
        if (listController == null) {
            listController = new CarouselListController(getContext());
            addView(listController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showChild(listController);
    }

    /** The channel before (up), across the groups. */
    public void handleKeyUp() {
        // Worked case: at group 2, channel 0, channel becomes -1, so the code takes group 1 and
        // that group's last channel. At group 0 it wraps to the last group.
        int group = WasuPlayerConstant.ctPosition;
        int channel = WasuPlayerConstant.channelPosition - 1;
        if (channel < 0) {
            group = group > 0 ? group - 1 : getModelList().size() - 1;
            // If the chosen group has no channel list, or there are no groups at all (group -1),
            // channel is set to -1 and still passed on.
            channel = group >= 0 && getModelList().get(group).getChannelList() != null
                    ? getModelList().get(group).getChannelList().size() - 1 : -1;
        }
        carouselPlayer.playChannel(group, channel);
    }

    /** The channel after (down), across the groups. */
    public void handleKeyDown() {
        int group = WasuPlayerConstant.ctPosition;
        int channel = WasuPlayerConstant.channelPosition + 1;
        // Depends on getChannel giving null past a group's end. Example: group 1 has 3 channels
        // and channelPosition is 2, so channel 3 is null and the move goes to group 2, channel 0;
        // from the last group it wraps to group 0.
        if (carouselPlayer.getChannel(group, channel) == null) {
            group = group + 1 < getModelList().size() ? group + 1 : 0;
            channel = 0;
        }
        carouselPlayer.playChannel(group, channel);
    }

    /** Hides the shown view if it is the one of this id. */
    public void hideCurrentView(int viewId) {
        // Compares the id of the shown view; any other shown view stays up.
        if (getCurrentView() != null && ((View) getCurrentView()).getId() == viewId) {
            hideCurrentView();
        }
    }
}
