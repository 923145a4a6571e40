/*
 * Extends the shared player with a carousel controller and with channel lookup by group and
 * channel index in a stored classification. The place to play lives in the static ctPosition and
 * channelPosition: playChannel writes them and play reads them. Both the classification and the
 * flat current list must be set before play can find anything. play turns the place into one index
 * into the current list and plays that entry's data address. destroy releases the player and drops
 * both models.
 */
package com.nornezo.cs.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.mediacontrol.CarouselMediaController;
import com.nornezo.cs.widget.mediacontrol.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The loop-play (carousel) player of the carousel and shop tabs: it plays the channel at WasuPlayerConstant's place
 * (group ctPosition, channel channelPosition) of the classification, whose programme now is in the current list (a
 * programme a channel, in the channels' order; the programme's detail address). The entry (ObtainEnter) learns the enter tag each play is started with. A loop channel,
 * like a live one, keeps no play history.
 */
public class WasuCarouselPlayerView extends WasuPlayerView {

    /** The header that holds the player: it keeps the enter tag of the play. */
    public interface ObtainEnter {
        void setEnter(String enter);
    }

    /**
     * May be null, in which case play skips telling the header.
     */
    private final ObtainEnter obtainEnter;
    private CarouselClassificationModel classificationModel;
    private List<CarouselAssetModel.DataBean> currentModelList = new ArrayList<>();
    /**
     * The last tag given to play, reused when playChannel restarts the play.
     */
    private String enter;

    public WasuCarouselPlayerView(Context context, ObtainEnter obtainEnter) {
        super(context);
        this.obtainEnter = obtainEnter;
    }

    @Override
    protected MediaController createMediaController() {
        return new CarouselMediaController(getContext(), this);
    }

    /** The player goes into its window (the detail player's frame); anchor is the tile it stands for. */
    public void setAnchorView(ViewGroup anchor, ViewGroup window, Activity activity) {
        setAnchorView(window, activity);
    }

    public void setClassificationModelList(CarouselClassificationModel classificationModel) {
        this.classificationModel = classificationModel;
    }

    public List<CarouselClassificationModel.DataBean.GroupListBean> getModelList() {
        // A missing model, data or group list gives a new empty list, so callers can size and
        // index the result without null checks.
        if (classificationModel == null || classificationModel.getData() == null
                || classificationModel.getData().getGroupList() == null) {
            return new ArrayList<>();
        }
        return classificationModel.getData().getGroupList();
    }

    public void setCurrentModelList(List<CarouselAssetModel.DataBean> currentModelList) {
        // A null list is replaced with an empty one, so play's size check never sees null.
        this.currentModelList = currentModelList == null ? new ArrayList<CarouselAssetModel.DataBean>() : currentModelList;
    }

    /** Plays the channel at the shared place; enter: the tag of what started it. */
    public void play(String enter) {
        this.enter = enter;
        if (obtainEnter != null) {
            // The header gets the tag before the channel check, so it is updated even when nothing
            // plays.
            obtainEnter.setEnter(enter);
        }
        CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean channel = getChannel(
                WasuPlayerConstant.ctPosition, WasuPlayerConstant.channelPosition);
        // An out-of-range place, or no classification at all, stops here without playing.
        if (channel == null) {
            return;
        }
        // the current list holds a programme a channel, in the channels' order across the groups
        int index = WasuPlayerConstant.channelPosition;
        List<CarouselClassificationModel.DataBean.GroupListBean> groups = getModelList();
        // Example: with groups of 3 and 4 channels and place (1, 2), index = 2 + 3 = 5, the sixth
        // entry. A group with a null channel list adds 0.
        for (int i = 0; i < WasuPlayerConstant.ctPosition; i++) {
            index += groups.get(i).getChannelList() == null ? 0 : groups.get(i).getChannelList().size();
        }
        // A current list that is too short plays nothing instead of throwing.
        if (index < currentModelList.size()) {
            PlayerParams params = new PlayerParams();
            params.setAssetUrl(currentModelList.get(index).getJsonUrl());
            play(params);
        }
    }

    /** Plays another channel of the classification (group, channel). */
    public void playChannel(int group, int channel) {
        // The check comes first, so a bad place never overwrites the shared statics.
        if (getChannel(group, channel) == null) {
            return;
        }
        WasuPlayerConstant.ctPosition = group;
        WasuPlayerConstant.channelPosition = channel;
        // Reuses the last enter tag, which is null if play(String) was never called.
        play(enter);
    }

    public CarouselClassificationModel.DataBean.GroupListBean.ChannelListBean getChannel(int group, int channel) {
        List<CarouselClassificationModel.DataBean.GroupListBean> groups = getModelList();
        // Every bound is tested before get, so a bad index or a missing list returns null instead
        // of throwing.
        if (group < 0 || group >= groups.size() || groups.get(group).getChannelList() == null
                || channel < 0 || channel >= groups.get(group).getChannelList().size()) {
            return null;
        }
        return groups.get(group).getChannelList().get(channel);
    }

    @Override
    public void saveHistory(int playTime, int totalTime) {
    }

    /** Releases the channel data with the player. */
    public void destroy() {
        // Calls the base's destory first and then drops the models. After this, play finds no
        // channel until a classification is set again.
        destory();
        classificationModel = null;
        currentModelList = new ArrayList<>();
    }
}
