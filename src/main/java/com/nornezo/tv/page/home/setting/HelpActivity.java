/*
 * Shows a help screen with three focusable topic labels and a scrolling text panel that shows the
 * HTML string of whichever topic last changed focus. Focus changes drive the screen: a topic
 * gaining or losing focus scales it and replaces the panel text from the top, and moving focus
 * into the panel marks the last topic as selected. currentView records that last topic, so
 * DPAD_LEFT from the panel returns focus to it.
 */
package com.nornezo.tv.page.home.setting;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.widget.HelpContentTextView;
import com.nornezo.tv.util.AnimationUtils2;

@Route("Help")
public class HelpActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener {
    @BindView(R.id.help_member)
    TextView helpMember;
    @BindView(R.id.help_video)
    TextView helpVideo;
    @BindView(R.id.help_tip)
    TextView helpTip;
    @BindView(R.id.state)
    HelpContentTextView state;
    /**
     * Last topic label to change focus; it starts as helpMember and is the focus target when
     * leaving the panel with DPAD_LEFT.
     */
    View currentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        // Fill the panel for the first topic by hand, matching the focus request that follows.
        currentView = helpMember;
        helpMember.requestFocus();
        state.setText(Html.fromHtml(getString(R.string.user_member)));
        helpMember.setOnFocusChangeListener(this);
        helpVideo.setOnFocusChangeListener(this);
        helpTip.setOnFocusChangeListener(this);
        state.setOnFocusChangeListener(this);
        state.setOnKeyListener(this);
        // Lets the panel's text scroll within its own bounds under key input.
        state.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows centre-key presses while the panel has focus so nothing else handles them;
        // other keys and key-up events pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && state.hasFocus())
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.help_member:
                AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
                currentView = helpMember;
                state.setText(Html.fromHtml(getString(R.string.user_member)));
                state.scrollTo(0, 0);
                break;
            case R.id.help_video:
                AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
                currentView = helpVideo;
                state.setText(Html.fromHtml(getString(R.string.user_video)));
                state.scrollTo(0, 0);
                break;
            case R.id.help_tip:
                AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
                currentView = helpTip;
                state.setText(Html.fromHtml(getString(R.string.user_tips)));
                state.scrollTo(0, 0);
                break;
            // While the panel has focus its scrollbars stay visible instead of fading, and the
            // topic that filled it shows as selected.
            case R.id.state:
                v.setScrollbarFadingEnabled(!hasFocus);
                currentView.setSelected(hasFocus);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only DPAD_LEFT is consumed, returning focus to the topic that filled the panel;
        // returning false leaves the other keys for the panel's own handling.
        if (state.hasFocus()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    currentView.requestFocus();
                    return true;
            }
        }
        return false;
    }
}
