/*
 * Drives the new-device approval flow. show places a NewUserConnectDialog for the device held in
 * MirrorModel. The answer is then recorded through MirrorUserUtils, sent over the last mirror
 * socket as a header-only HTTP reply, broadcast when allowed, and followed by a
 * MirrorUserListsView. A Handler-posted runnable closes the flow after a timeout, and
 * handleKeyEvent pushes that timeout back on every key and handles Back. Closing hides this view
 * when disable is set and otherwise finishes the hosting Activity, so the Context must be an
 * Activity whenever disable is false.
 */
package com.hpplay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.common.utils.LeLog;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.mirrormodel.MirrorUserUtils;
import com.hpplay.util.ResourceUtil;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class NewUserController extends RelativeLayout {

    private String TAG = getClass().getSimpleName();
    private MirrorUserListsView mMirrorUserListsView;
    private NewUserConnectDialog mNewUserConnectDialog;
    private Context mContext;
    /**
     * When true, every close path (timeout or Back) only hides this view; when false, the same
     * paths finish the Activity.
     */
    private boolean disable = false;
    private boolean isChinese = true;

    /**
     * Time of the last key seen by handleKeyEvent, or -1 right after a timer is armed;
     * finishRunnable measures idle time from it.
     */
    private long lastKeyTime = -1;
    /**
     * 15 seconds without keys before the list screen closes; the first timer armed in show uses
     * MirrorModel.NEWUSER_TIP_TIME instead.
     */
    private long finishTime = 15*1000;

    /**
     * Runs once per posting and closes only if at least finishTime has passed since the last key.
     * With lastKeyTime at -1 the difference is the whole current time, so it always closes. If a
     * key arrived after scheduling, the check fails and this run is posted again for the rest of
     * finishTime counted from that key.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext == null) {
                return;
            }
            if (System.currentTimeMillis() - lastKeyTime >= finishTime) {
                if (disable) {
                    dismiss();
                } else {
                    ((Activity) mContext).finish();
                }
            } else {
                // Example: armed at 0 with 15000 ms, key at 10000, run at 15000; 5000 ms idle
                // fails the check, so it reposts for 10000 + 15000 - 15000 = 10000 ms and runs
                // again at 25000.
                mHandler.postDelayed(this, lastKeyTime + finishTime - System.currentTimeMillis());
            }
        }
    };
    /**
     * Handler() binds to the looper of the thread that constructs the view, so finishRunnable runs
     * on that same thread.
     */
    private Handler mHandler = new Handler();

    public NewUserController(Context context) {
        this(context, null);
    }

    public NewUserController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUserController(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init();
    }

    private void init() {
        mContext = getContext();

        isChinese = ResourceUtil.getInstance().isChinese();

        // The dialog is created once and reused; show re-adds it every time.
        mNewUserConnectDialog = new NewUserConnectDialog(mContext);

        // Hidden until show is called.
        setVisibility(GONE);
    }

    public void setMirrorUserData(MirrorUserData mirrorUserData) {
        if (mirrorUserData != null) {
            // Falls back to the MAC when the name is empty or reads "null" in any letter case; for
            // example "NULL" lowercases to "null" and the MAC is shown. A null MirrorUserData
            // leaves the message unchanged.
            mNewUserConnectDialog.setDeviceName(TextUtils.isEmpty(mirrorUserData.getDeviceName()) || "null".equals(mirrorUserData.getDeviceName().toLowerCase()) ? mirrorUserData.getDeviceMac() : mirrorUserData.getDeviceName());
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Any key, handled or not, counts as activity and delays finishRunnable.
        lastKeyTime = System.currentTimeMillis();
        LeLog.i(TAG, "aaaaaaa");
        if (mNewUserConnectDialog != null && mNewUserConnectDialog.isShow()) {
            // Only Back is acted on; other keys fall through to return false so the host can
            // handle them.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Both the down and the up of Back return true, but closing happens only on
                    // up, so one press closes once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (disable) {
                            dismiss();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                    return true;
            }
        }

        if (mMirrorUserListsView != null && mMirrorUserListsView.getVisibility() == VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // In list mode 1, Back calls changeMode instead of closing; from any other
                        // mode it closes the same way the dialog does.
                        if (mMirrorUserListsView.getMode() == 1) {
                            mMirrorUserListsView.changeMode();
                        } else {
                            if (disable) {
                                dismiss();
                            } else {
                                ((Activity) mContext).finish();
                            }
                        }
                    }
                    return true;
            }
        }

        return false;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isShowing() {
        return getVisibility()==VISIBLE;
    }

    public void show() {
        // Clearing children drops any list view left from an earlier round, so only the fresh
        // dialog is shown.
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mNewUserConnectDialog, layoutParams);

        mNewUserConnectDialog.show();

        // Captured once per show and used by the click handler, so the answer is recorded against
        // the object that was pending when the dialog opened.
        final MirrorUserData mirrorUserData = MirrorModel.getInstance(mContext).getMirrorUserData();

        mNewUserConnectDialog.setDialogBtnCickListener(new DialogBtnClickListener() {
            @Override
            public void onDialogBtnClicked(int resultBtnId) {
                removeView(mNewUserConnectDialog);

                int type;
                // The dialog's first button reports 10000, which maps to type 0; any other id,
                // which from this dialog is 10001, maps to type 1.
                if (resultBtnId == 10000) {
                    type = 0;
                } else {
                    type = 1;
                }

                MirrorUserUtils.getInstance().addUser(mirrorUserData, type);

                mMirrorUserListsView = new MirrorUserListsView(mContext);
                mMirrorUserListsView.setType(type);

                LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mMirrorUserListsView, layoutParams1);

                // Re-arms the timeout for the list screen with finishTime; resetting lastKeyTime
                // to -1 makes the first run close unless a key arrives in between.
                mHandler.removeCallbacks(finishRunnable);
                lastKeyTime = -1;
                mHandler.postDelayed(finishRunnable, finishTime);

                MirrorModel mirrorModel = MirrorModel.getInstance(mContext);

                Socket lastSocket = mirrorModel.mLastSocket;
                LeLog.i(TAG, " socket repay msg 0");
                if (lastSocket != null) {
                    LeLog.i(TAG, " socket repay msg 1");
                    // The socket reply goes out before the broadcast and the toast; a failed write
                    // is only logged and the rest still runs.
                    sendMsg(lastSocket, resultBtnId == 10000 ? getHTTPOKMessage() : getHTTPErrorMessage());
                }

                if (resultBtnId == 10000) {
                    // The action is the package name with "allowconnect" appended directly, so
                    // receivers must register that exact string; the "ip" extra carries
                    // MirrorModel.mLastIP.
                    Intent intent = new Intent(mContext.getPackageName() + "allowconnect");
                    intent.putExtra("ip", mirrorModel.mLastIP);
                    mContext.sendBroadcast(intent);
                }

                String deviceName = mirrorUserData.getDeviceName();
                if(TextUtils.isEmpty(deviceName) || "null".equals(deviceName.toLowerCase())){
                    deviceName = mirrorUserData.getDeviceMac();
                }
                if (resultBtnId == 10000) {
                    // AIRPLAY_AUTH_STATUS is a static on MirrorModel: 1 after the first button, 2
                    // after any other answer.
                    MirrorModel.AIRPLAY_AUTH_STATUS = 1;
                    if (isChinese) {
                        LeboToast.makeText(mContext, "现在 " + deviceName + "  可以往您的设备发送数据了！", Toast.LENGTH_SHORT).show();
                    } else {
                        LeboToast.makeText(mContext, "Now " + deviceName + "  can transmit data to your TV!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MirrorModel.AIRPLAY_AUTH_STATUS = 2;
                }
            }
        });
        setMirrorUserData(mirrorUserData);
        setVisibility(VISIBLE);

        // Removing first leaves only one pending timeout, even if show is called while an earlier
        // one is still waiting.
        mHandler.removeCallbacks(finishRunnable);
        lastKeyTime = -1;
        mHandler.postDelayed(finishRunnable, MirrorModel.NEWUSER_TIP_TIME);

        LeLog.i(TAG,"start show "+System.currentTimeMillis());

        // Resetting after use means a custom NEWUSER_TIP_TIME set elsewhere applies to this
        // showing only; later shows wait 15 s unless it is set again.
        MirrorModel.NEWUSER_TIP_TIME = 15 * 1000;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private void sendMsg(Socket lastSocket, String msg) {
        try {
            LeLog.i(TAG, " socket repay msg " + msg);
            // The writer is flushed but not closed, because closing it would close the socket's
            // output stream and the socket with it; text is encoded in the platform default
            // charset.
            OutputStream outputStream = lastSocket.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write(msg);
            bw.flush();
        } catch (Exception e) {
            LeLog.w(TAG, e);
            LeLog.i(TAG, " socket repay msg e " + e.toString());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Cancels the pending timeout so it cannot finish the Activity or hide the view after
            // the view leaves the window.
            mHandler.removeCallbacks(finishRunnable);
        }
    }

    /**
     * A header-only HTTP/1.1 reply: status line, event header, a Date from MirrorModel.getGMTTime,
     * Content-Length 0, and the blank CRLF line that ends the headers.
     */
    public String getHTTPOKMessage() {
        return "HTTP/1.1 200 OK\r\n" +
                "ResponseEvent: user_option_allow\r\n" +
                "Date: " + MirrorModel.getGMTTime() + "\r\n" +
                "Content-Length: 0\r\n\r\n";
    }

    /**
     * Same shape as the allow reply, but with status 403 and the reject event header.
     */
    public String getHTTPErrorMessage() {
        return "HTTP/1.1 403 Forbidden\r\n" +
                "ResponseEvent: user_option_reject\r\n" +
                "Date: " + MirrorModel.getGMTTime() + "\r\n" +
                "Content-Length: 0\r\n\r\n";
    }
}
