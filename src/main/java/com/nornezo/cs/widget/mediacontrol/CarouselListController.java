/*
 * Fills the media controller with a program guide panel, built from the controller's
 * classification list each time it is shown, and routes remote-control keys to that panel while it
 * is up. It reports itself as auto-hiding, takes no relative views and leaves the playback
 * callbacks empty, so its behaviour comes only from onShow and onShield.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class CarouselListController extends FrameLayout implements IMediaControllerChildView<CarouselMediaController> {

    public CarouselListController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CarouselListController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouselListController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Every constructor ends here, so each instance gets an id from
        // MediaController.generateID.
        setId(MediaController.generateID());
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void onShow(CarouselMediaController mc) {
        // Old children are removed first so the new guide is always the single child that onShield
        // reaches through getChildAt(0).
        removeAllViews();
        CarouselProgramGuides cpp = new CarouselProgramGuides(getContext());
        cpp.setMediaController(mc);
        // The guide gets the controller itself and its model list, so its content reflects the
        // list at the moment of showing.
        cpp.setClassificationList(mc.getModelList());
        addView(cpp);
    }

    @Override
    public void onHide(CarouselMediaController mc) {

    }

    @Override
    public boolean onShield(KeyEvent event) {
        //按键按下时屏蔽MediaController的按键事件（返回键除外），部分按键转交给节目单处理
        boolean res = false;

        // Only key-down events are judged; key-up and other actions return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE: //静音
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_ENTER:
                    // These keys are forwarded to the guide when it exists and are reported as
                    // handled even when it does not.
                    View view = getChildAt(0);
                    if(view != null) {
                        view.dispatchKeyEvent(event);
                    }
                    res = true;
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back returns false so it is left to the controller.
                    res = false;
                    break;
                default:
                    // Any other key is swallowed without reaching the guide.
                    res = true;
                    break;
            }
        }

        return res;
    }

    @Override
    public void clear() {

    }

    @Override
    @SafeVarargs
    public final void setRelativeViews(IMediaControllerChildView<CarouselMediaController>... views) {

    }

    @Override
    public List<IMediaControllerChildView<CarouselMediaController>> getRelativeViews() {
        // Callers get null rather than an empty list and must check for it.
        return null;
    }

    /**
     * This and the following player callbacks do nothing, so progress and state changes do not
     * update the guide.
     */
    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onPreparing(MediaPlayer player) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {

    }

    @Override
    public void onSeeking(MediaPlayer player) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {

    }

    @Override
    public void onProgress(int time, int duration, int percentage) {

    }

    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onResume(MediaPlayer player) {

    }

    @Override
    public void onStop(MediaPlayer player) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {

    }

    @Override
    public void onError(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void onWasuPlayLimit(int code, String message) {

    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {

    }

    @Override
    public void onAdStatusChanged(int status, int type) {

    }

    @Override
    public void onWasuError(int level, String message) {

    }
}
