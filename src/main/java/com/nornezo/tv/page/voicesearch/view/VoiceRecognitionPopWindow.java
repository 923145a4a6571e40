/*
 * Shows the voice-search popup and switches its texts and animations between the prompt,
 * recognised-text, disconnect, network-error, error and result states. The constructor inflates
 * the layout, sizes and configures the window, and loads the slide-in and slide-out animations. It
 * then calls initView, which binds the child views, fills the prompt texts and starts the
 * slide-in. Each public state method posts its UI work through the host Activity's runOnUiThread,
 * so callers on other threads can drive it. The states mostly toggle which of the buffer view and
 * the SVGA wave is visible and which texts are filled or cleared.
 */
package com.nornezo.tv.page.voicesearch.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.nornezo.tv.R;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchAssetsModel;
import com.nornezo.tv.page.voicesearch.utils.OnTextAnimFinishListener;
import com.nornezo.tv.page.voicesearch.utils.TextAnimUtils;

import java.util.List;

public class VoiceRecognitionPopWindow extends PopupWindow {

    /**
     * Host Activity, used for inflation, for loading the animations and for running each state
     * change on its UI thread.
     */
    public final Activity context;
    private View contextView;
    private RelativeLayout layout;
    //语音弹窗中的控件
    private TextView tip_one_text, tip_two_text, received_text;
    private VoiceBufferView voice_buffer_view;
    private SVGAImageView dynamicWave;
    /**
     * Passed on to each TextAnimUtils run that addReceivedText starts.
     */
    private OnTextAnimFinishListener textAnimFinishListener;
    private Animation mShowAction;
    private Animation mHiddenAction;

    public VoiceRecognitionPopWindow(Activity context, int Width, int Height, OnTextAnimFinishListener textAnimFinishListener) {
        //初始化Content
        this.context = context;
        this.textAnimFinishListener = textAnimFinishListener;
        // Inflated with a null parent, so no container applies the root's layout params. The
        // window size comes from setWidth and setHeight below.
        this.contextView = LayoutInflater.from(context).inflate(R.layout.voice_recognition, null, false);
        this.setContentView(contextView);
        //设置视图控件宽度
        this.setWidth(Width);
        //设置视图控件高度
        this.setHeight(Height);
        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        //设置focusable为true获得焦点，否则无法取得监听
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        //动画效果
        mShowAction = AnimationUtils.loadAnimation(context, R.anim.anim_push_up_in);
        // Both animations are loaded once and reused. Their duration is set to 500 each time, just
        // before they are started.
        mHiddenAction = AnimationUtils.loadAnimation(context, R.anim.anim_push_down_out);

        initView();
    }

    private void initView() {
        received_text = contextView.findViewById(R.id.received_text);
        tip_one_text = contextView.findViewById(R.id.tip_one_text);
        tip_two_text = contextView.findViewById(R.id.tip_two_text);
        voice_buffer_view = contextView.findViewById(R.id.voice_buffer_view);
        dynamicWave = contextView.findViewById(R.id.waveView);
        layout = contextView.findViewById(R.id.voice_layout);
        received_text.setText("\u6309\u4f4f\u624b\u673a\u8bed\u97f3\u6309\u94ae\uff0c\u8bf4\u51fa\u60f3\u770b\u7684\u7247\u540d");
        tip_one_text.setText("\"\u6211\u60f3\u770b \u6218\u72fc\"");
        tip_two_text.setText("\"\u4e09\u751f\u4e09\u4e16\u5341\u91cc\u6843\u82b1\"");


        // The slide-in starts here, at construction. showView replays it only when the window is
        // not yet showing.
        layout.setVisibility(View.VISIBLE);
        mShowAction.setDuration(500);
        layout.startAnimation(mShowAction);
    }

    /**
     * 实时语音文案
     */
    public void addReceivedText(final String received) {
        // context is final and set in the constructor, so this check only matters when the
        // constructor received null. The same guard comes before the UI work in every public state
        // method.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Animates the live text into received_text using the 250L value and the
                    // stored listener. Both example tips are then cleared so only the recognised
                    // text remains.
                    new TextAnimUtils(received_text, received, 250L, textAnimFinishListener).startTvAnim(0);
                    tip_one_text.setText(null);
                    tip_two_text.setText(null);
                }
            });
        }
    }

    /**
     * 音频动画
     */
    public void showView() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The slide-in replays only while the window is not showing. If the window is
                    // already up, the method just resets the texts and the prompt state.
                    if (!isShowing()) {
                        layout.setVisibility(View.VISIBLE);
                        mShowAction.setDuration(500);
                        layout.startAnimation(mShowAction);
                    }
                    received_text.setText("\u6309\u4f4f\u624b\u673a\u8bed\u97f3\u6309\u94ae\uff0c\u8bf4\u51fa\u60f3\u770b\u7684\u7247\u540d");
                    tip_one_text.setText("\"\u6211\u60f3\u770b \u6218\u72fc\"");
                    tip_two_text.setText("\"\u4e09\u751f\u4e09\u4e16\u5341\u91cc\u6843\u82b1\"");
                    received_text.setVisibility(View.VISIBLE);
                    voice_buffer_view.setVisibility(View.VISIBLE);
                    // This is the idle prompt state: the buffer view is shown and the SVGA wave is
                    // hidden. The disconnect, network and error states use the same pair.
                    dynamicWave.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 手机断开连接
     */
    public void showDisconnectView() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    received_text.setText("\u624b\u673a\u8fde\u63a5\u5df2\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                    tip_one_text.setText(null);
                    tip_two_text.setText(null);
                    received_text.setVisibility(View.VISIBLE);
                    voice_buffer_view.setVisibility(View.VISIBLE);
                    dynamicWave.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 网络异常
     */
    public void showNetWorkView() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    received_text.setText("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    tip_one_text.setText(null);
                    tip_two_text.setText(null);
                    received_text.setVisibility(View.VISIBLE);
                    voice_buffer_view.setVisibility(View.VISIBLE);
                    dynamicWave.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 展示搜索词和动画
     */
    public void showWaveView(final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    received_text.setText(msg);
                    received_text.setVisibility(View.VISIBLE);
                    voice_buffer_view.setVisibility(View.GONE);
                    // Starts the SVGA wave before making it visible and hides the buffer view, the
                    // reverse of the idle pair.
                    dynamicWave.startAnimation();
                    dynamicWave.setVisibility(View.VISIBLE);
                    tip_one_text.setText(null);
                    tip_two_text.setText(null);
                }
            });
        }
    }

    /**
     * 设置layout大小
     */
    public void setLayout(final int height) {
        // Changes only the height of the inner voice_layout, in pixels. The popup's own size, set
        // in the constructor, stays as it was.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //获取当前控件的布局对象
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    //给布局对象设置高度
                    layoutParams.height = height;
                    //重新设置布局参数
                    layout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * 异常文字
     */
    public void setErrorText() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error prompt restores both example tips, while the disconnect and
                    // network states clear them. received_text visibility is left unchanged here.
                    received_text.setText("\u6ca1\u542c\u6e05\uff0c\u8bf7\u4f60\u8fd9\u6837\u8bf4");
                    tip_one_text.setText("\"\u6211\u60f3\u770b \u6218\u72fc\"");
                    tip_two_text.setText("\"\u4e09\u751f\u4e09\u4e16\u5341\u91cc\u6843\u82b1\"");
                    voice_buffer_view.setVisibility(View.VISIBLE);
                    dynamicWave.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 展示语音返回数据
     */
    public void addResultData(List<Object> mList, String strText) {
        // Both result methods reset the popup through showDataView.
        showDataView(strText);
    }

    /**
     * 展示语音返回数据
     */
    public void addRecData(List<VoiceSearchAssetsModel> assetsModelList, String strText) {
        showDataView(strText);
    }

    /**
     * The result state hides both animations and clears all three texts, leaving an empty panel.
     */
    private void showDataView(final String strText) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dynamicWave.setVisibility(View.GONE);
                    voice_buffer_view.setVisibility(View.GONE);
                    received_text.setText(null);
                    tip_one_text.setText(null);
                    tip_two_text.setText(null);
                }
            });
        }
    }

    /**
     * Plays the slide-out with a duration of 500 on the content layout. This method does not call
     * dismiss().
     */
    public void dismissView() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    mHiddenAction.setDuration(500);
                    layout.startAnimation(mHiddenAction);
                }
            });
        }
    }
}
