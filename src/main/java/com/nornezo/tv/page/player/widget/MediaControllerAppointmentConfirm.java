/*
 * Confirmation panel that offers to make or cancel an appointment for one program. Callers supply
 * the program body, channel, channel data helper, live item and already-made flag through setters
 * before onShow, which fills the texts from them and focuses the button. Clicking the button
 * applies the change to the body, the live item and AppointmentManager, then hides the panel. Back
 * on the button also hides it, and hiding returns focus to the live item.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.model.AppointmentManager;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.ProgramModel;
import com.nornezo.tv.util.TimeUtils;

public class MediaControllerAppointmentConfirm extends ConstraintLayout {
    /**
     * Start index of the highlighted span in the name prompt; the prompt must be at least this
     * long or setSpan throws.
     */
    private static final int COLOR_TEXT_START = 4;
    private ChannelDataHelper mChannelDataHelper;
    private ChannelMode mChannelModel;
    private ProgramModel.Body mBody;
    private MediaControllerChannelLiveItem mLiveItem;

    public MediaControllerAppointmentConfirm(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerAppointmentConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerAppointmentConfirm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView mPromptNameTV;
    private TextView mPromptTimeTV;
    private Button mPromptButton;
    /**
     * Chooses the button label, the prompt text and the action taken on click; set it through
     * setHaveAppointment before onShow.
     */
    private boolean mHaveMakeAppointment;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_media_controller_appointment_confirm, this, true);

        mPromptNameTV = findViewById(R.id.appointment_confirm_prompt_name_tv);
        mPromptTimeTV = findViewById(R.id.appointment_confirm_prompt_time_tv);
        mPromptButton = findViewById(R.id.appointment_confirm_button);
        // The appointment is applied before hiding, so the live item's updated state is in place
        // when it regains focus.
        mPromptButton.setOnClickListener(v -> {
            processAppointment();
            onHide();
        });

        mPromptButton.setOnKeyListener((v, keyCode, event) -> {
            // Only Back on key-down is consumed; other keys return false so the button's default
            // handling, including clicks, still runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    onHide();
                    return true;
                }
            }
            return false;
        });
    }

    public void setHaveAppointment(boolean isHaveAppointment) {
        mHaveMakeAppointment = isHaveAppointment;
        if (mHaveMakeAppointment) {
            mPromptButton.setText(R.string.cancel_appointment);
        } else {
            mPromptButton.setText(R.string.appointment_immediately);
        }
    }

    public void setChannelModel(ChannelMode channelModel) {
        mChannelModel = channelModel;
    }

    public void setBody(ProgramModel.Body body) {
        mBody = body;
    }

    public void setChannelDataHelper(ChannelDataHelper helper) {
        mChannelDataHelper = helper;
    }

    public void setMediaControllerChannelLiveItem(MediaControllerChannelLiveItem item) {
        mLiveItem = item;
    }

    public void onShow() {
        // Returns early when already visible, so the texts are not refreshed while the panel is
        // open.
        if (isShown()) {
            return;
        }

        setVisibility(View.VISIBLE);

        setupViews();

        mPromptButton.requestFocus();
    }

    private void setupViews() {
        if (mBody != null) {
            String prompt;
            if (mHaveMakeAppointment) {
                prompt = getResources().getString(R.string.already_appointment_prompt, mBody.getProgramName());
            } else {
                prompt = getResources().getString(R.string.appointment_prompt, mBody.getProgramName());
            }
            SpannableString spanNode = new SpannableString(prompt);
            // Colors from index 4 to the end; for example, a 20-character prompt gets characters 4
            // to 19 highlighted.
            spanNode.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28)), COLOR_TEXT_START, prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPromptNameTV.setText(spanNode);
        }
        if (mChannelModel != null) {
            // The start time is shown as HH:mm; with no body the time slot is empty but the
            // channel's short name is still filled in.
            String startTime = mBody == null ? "" : TimeUtils.formatDate(TimeUtils.parseDate(mBody.getStartDateTime()), "HH:mm");
            String prompt = getResources().getString(R.string.appointment_time_prompt, startTime, mChannelModel.getShortName());
            mPromptTimeTV.setText(prompt);
        }
    }

    public void onHide() {
        // Hides unconditionally, then gives focus back to the live item and clears its activated
        // state.
        setVisibility(View.GONE);

        if (mLiveItem != null) {
            mLiveItem.requestFocus();
            mLiveItem.setActivated(false);
        }
    }

    private void processAppointment() {
        // Cancelling sets the body's appointment value to 2 and reverts the live item; making sets
        // 4 and marks it appointed. The body, live item and channel must be non-null, and the
        // helper too when making.
        if (mHaveMakeAppointment) {
            mBody.setAppointment(2);
            mLiveItem.setAppointment();
            AppointmentManager.getInstance().deleteAppointment(mChannelModel.getChannelId(), mBody.getProgramName());
        } else {
            mBody.setAppointment(4);
            mLiveItem.setAlreadyAppointment();
            AppointmentManager.getInstance().makeAppointment(getContext(), mChannelDataHelper.getChannelDataUrl(), mChannelModel, mBody);
        }
    }
}
