/*
 * Builds in code a popup whose content is a dark panel of three centred text lines, anchored to
 * the bottom of a full-size root. Construction shows the hint and two tips and starts a slide-in.
 * Every public update is posted to the activity's UI thread through onUi, then rewrites the three
 * texts or slides the panel. addReceivedText shows the heard text and, 250 ms later, calls the
 * listener's hasFinish so the caller can act on it.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cs.viewinterface.OnTextAnimFinishListener;

import java.util.List;

/**
 * The voice search panel at the bottom of the screen (the phone's voice button): what to say, what was heard,
 * listening and recognising, a lost phone, not understood. The heard text shows, then the listener learns it has
 * shown (the module runs the command or shows the results). Every call may come from any thread.
 */
public class VoiceRecognitionPopWindow extends android.widget.PopupWindow {

    private static final String HINT = "按住手机语音按钮，说出想看的片名";
    private static final String TIP_ONE = "\"我想看 战狼\"";
    private static final String TIP_TWO = "\"三生三世十里桃花\"";

    /**
     * The activity supplies both the view context and the UI thread that onUi posts to.
     */
    public final Activity context;
    private final LinearLayout layout;
    private final TextView receivedText;
    private final TextView tipOneText;
    private final TextView tipTwoText;
    private final OnTextAnimFinishListener textAnimFinishListener;

    public VoiceRecognitionPopWindow(Activity context, int width, int height, OnTextAnimFinishListener textAnimFinishListener) {
        this.context = context;
        this.textAnimFinishListener = textAnimFinishListener;
        LinearLayout root = new LinearLayout(context);
        // The root fills the popup, and bottom gravity pushes the wrap-content panel to its lower
        // edge, so setLayout changes how far the panel reaches up.
        root.setGravity(Gravity.BOTTOM);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#ee101010"));
        receivedText = createText(context, 28);
        tipOneText = createText(context, 22);
        tipTwoText = createText(context, 22);
        layout.addView(receivedText);
        layout.addView(tipOneText);
        layout.addView(tipTwoText);
        root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(width);
        setHeight(height);
        // A fully transparent background lets only the panel's own colour show.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(false);
        setTexts(HINT, TIP_ONE, TIP_TWO);
        slide(true);
    }

    private static TextView createText(Activity context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // The size is in sp, the unit TextView uses for this call.
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void setTexts(String received, String tipOne, String tipTwo) {
        receivedText.setText(received);
        tipOneText.setText(tipOne);
        tipTwoText.setText(tipTwo);
    }

    private void slide(boolean in) {
        // Slides up 300 px from below into place, or down 300 px from its place. The distance is
        // raw pixels, not scaled by density.
        TranslateAnimation animation = in ? new TranslateAnimation(0, 0, 300, 0) : new TranslateAnimation(0, 0, 0, 300);
        animation.setDuration(500);
        // Only the slide-out keeps its end state, leaving the panel moved down by 300 px. The
        // slide-in ends at the panel's natural place anyway.
        animation.setFillAfter(!in);
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(animation);
    }

    private void onUi(Runnable runnable) {
        // With a null activity the update is dropped without a trace.
        if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /** What the phone heard so far; the listener learns when it has shown. */
    public void addReceivedText(final String received) {
        onUi(new Runnable() {
            @Override
            public void run() {
                // The tip lines are cleared so only the heard text shows.
                setTexts(received, null, null);
                // The 250 ms delay runs on the text view's handler, after the new text has had
                // time to be drawn.
                receivedText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (textAnimFinishListener != null) {
                            textAnimFinishListener.hasFinish();
                        }
                    }
                }, 250);
            }
        });
    }

    /** The panel again, with what to say. */
    public void showView() {
        onUi(new Runnable() {
            @Override
            public void run() {
                // isShowing is the popup window's state, not the panel's, so the slide-in plays
                // only when the window itself is not shown.
                if (!isShowing()) {
                    slide(true);
                }
                setTexts(HINT, TIP_ONE, TIP_TWO);
            }
        });
    }

    public void showDisconnectView() {
        onUi(new Runnable() {
            @Override
            public void run() {
                setTexts("手机连接已断开，请检查后重试", null, null);
            }
        });
    }

    /** Listening or recognising: its message. */
    public void showWaveView(final String msg) {
        onUi(new Runnable() {
            @Override
            public void run() {
                setTexts(msg, null, null);
            }
        });
    }

    /** The panel's height. */
    public void setLayout(final int height) {
        onUi(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                // Only the panel's height changes; the window keeps the height passed to the
                // constructor.
                params.height = height;
                layout.setLayoutParams(params);
            }
        });
    }

    public void setErrorText() {
        onUi(new Runnable() {
            @Override
            public void run() {
                setTexts("没听清，请你这样说", TIP_ONE, TIP_TWO);
            }
        });
    }

    /** The search found results (the screen opened shows them): the texts go. */
    public void addResultData(List<?> results, String searchKey) {
        clearTexts();
    }

    /** Nothing found, recommendations instead (the screen opened shows them): the texts go. */
    public void addRecData(List<?> recommends, String searchKey) {
        clearTexts();
    }

    private void clearTexts() {
        onUi(new Runnable() {
            @Override
            public void run() {
                // Null texts leave all three lines empty while the panel stays where it is.
                setTexts(null, null, null);
            }
        });
    }

    /** The panel slides away; the window stays until dismissed. */
    public void dismissView() {
        onUi(new Runnable() {
            @Override
            public void run() {
                slide(false);
            }
        });
    }
}
