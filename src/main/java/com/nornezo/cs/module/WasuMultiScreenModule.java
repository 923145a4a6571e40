/*
 * Turns commands from a paired phone into actions on the TV: a voice popup, searches, page
 * launches, injected remote keys and player-control events. Each message arrives through a
 * callback registered with WasuMultiScreenManager and is parsed from JSON by handleCommand, which
 * switches on its command code. UI work is sent to the top activity of TvApp.activityList with
 * runOnUiThread, and delayed steps go through the shared handler's message codes 0 to 3. Search
 * results and recommendations are sent back to the phone and also stored in fields, so a later
 * spoken ordinal or the result list can read them. Two flags and a pending code decide whether
 * results or a voice command run once the popup's text animation finishes.
 */
package com.nornezo.cs.module;

import android.app.Instrumentation;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import basic.BuilderTypeManager.model.AbsBuilderType;
import basic.app.TvApp;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.google.gson.Gson;
import com.sohuvideo.base.utils.AppContext;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.FinishScreenSaverEvent;
import com.nornezo.cs.evenbus.PhoneConnectedEvent;
import com.nornezo.cs.evenbus.WasuCurrencyControlEvent;
import com.nornezo.tv.page.voicesearch.event.WasuPlayerControlEvent;
import com.nornezo.cs.model.Model;
import com.nornezo.tv.page.voicesearch.model.MultiScreenReceivedModel;
import com.nornezo.tv.page.voicesearch.model.MultiScreenSendModel;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchConfigModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.RecommendProtocol;
import com.nornezo.cs.protocol.SearchConfigProtocol;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.ui.ActivityLivePlayer;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.ui.LeboAcitivityPlayer;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.IntentUtils;
import com.nornezo.tv.page.voicesearch.utils.ThreadPoolUtils;
import com.nornezo.cs.viewinterface.OnTextAnimFinishListener;
import com.nornezo.cs.widget.VoiceRecognitionPopWindow;
import com.nornezo.tv.page.voicesearch.WasuMultiScreenManager;
import com.nornezo.tv.aidl.ConnectStateCallBack;
import com.nornezo.tv.aidl.ReceivedMessageCallBack;
import com.nornezo.statistics.WasuStatistics;
import sta.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WasuMultiScreenModule {
    /**
     * Lazily created single instance; init must run on it before any phone message is handled,
     * since context, gson and threadPool are set only there.
     */
    private static WasuMultiScreenModule instance = null;
    /**
     * Context passed to init, used for toasts, resources, page launches and top-activity checks.
     */
    private Context context;
    /**
     * Pool for key injection, created in init and set back to null by threadShutDown.
     */
    private ThreadPoolUtils threadPool;
    /**
     * Shared Gson that parses incoming commands and serialises every reply.
     */
    private Gson gson;
    /**
     * The one voice popup, bound to the activity it was created in; it is rebuilt when the top
     * activity's class differs, and set to null once that activity is gone.
     */
    private VoiceRecognitionPopWindow voicePopWindow;
    /**
     * Latest text from a 31010 command, with a leading three-character phrase removed when
     * present; sent back with every search reply.
     */
    private String searchKey;
    /**
     * Items of the last search; they take priority over recommends when the result list is shown
     * or a spoken ordinal is picked.
     */
    private List<SearchModel.AssetsItem> searchResults;
    /**
     * Recommendations from the last fallback fetch, used only when searchResults is null or empty.
     */
    private List<RecommendModel.Recommend> recommends;
    /**
     * Set by a 31013 command; together with voiceReady it makes the result list show whichever of
     * the two arrives second.
     */
    private boolean resultPending;
    /**
     * Set when the popup's text animation finishes with no pending voice code; 21002 and 21004
     * clear it along with resultPending.
     */
    private boolean voiceReady;
    /**
     * Code string from VoiceCode when it differs from the spoken text; the popup's finish listener
     * runs it and then clears it.
     */
    private String pendingVoiceCode;
    /**
     * Bound to the looper of the thread that builds the instance. Message 0 shows the network
     * error toast, 1 starts closing the popup, 2 shows the result list, 3 finishes the close.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Reached when a 21010 or 21014 timeout of 9 seconds runs out, because
                    // handleCommand removes message 0 whenever another command arrives.
                    showNetworkError();
                    break;
                }
                case 1: {
                    if (voicePopWindow != null) {
                        // Closing takes two steps: dismissView first, then message 3 after 400 ms
                        // does the actual window dismissal.
                        voicePopWindow.dismissView();
                        handler.sendEmptyMessageDelayed(3, 400);
                    }
                    break;
                }

                case 2: {
                    showResultList();
                    break;
                }

                case 3: {
                    // A popup whose activity is no longer in activityList is not dismissed; the
                    // reference is simply dropped, and an exception while checking also drops it.
                    if (voicePopWindow != null && voicePopWindow.isShowing()) {
                        try {
                            boolean isFind = false;
                            // The popup is dismissed only if some live activity has the same class
                            // name as the context of the popup's content view.
                            for (int i = 0; i < TvApp.activityList
                                    .size(); i++) {
                                if (TvApp.activityList.get(i).getClass().getName()
                                        .equals(voicePopWindow.getContentView()
                                                .getContext().getClass()
                                                .getName())) {
                                    voicePopWindow.dismiss();
                                    isFind = true;
                                }
                            }
                            if (!isFind)
                                voicePopWindow = null;
                        } catch (Exception e) {
                            voicePopWindow = null;
                        }
                    }

                    break;
                }
            }
            return false;
        }
    });

    public static WasuMultiScreenModule getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner one stops two threads from both building it.
        if (instance == null) {
            synchronized (WasuMultiScreenModule.class) {
                if (instance == null) {
                    instance = new WasuMultiScreenModule();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the manager starts so the callbacks are in place; calling it again replaces
     * the pool and Gson and registers the callbacks again.
     */
    public void init(Context ctx) {
        context = ctx;
        threadPool = new ThreadPoolUtils(0, 3);
        gson = new Gson();
        registerCallbacks();
        // the phone link's socket service (the callbacks above reach it once it is bound)
        WasuMultiScreenManager.getInstance().init(ctx, WasuMultiScreenManager.getInstance().getName(), ctx.getPackageName());
    }

    /**
     * Registers two binder stubs: one feeds every incoming message to handleCommand, the other
     * reports link state. Remote calls on such stubs can arrive on a binder thread, which is why
     * every UI step further on goes through runOnUiThread or the handler.
     */
    private void registerCallbacks() {
        WasuMultiScreenManager.getInstance().acceptMessage(
                new ReceivedMessageCallBack.Stub() {
                    @Override
                    public void onReceivedDate(String s) throws RemoteException {

                        // Messages that arrive while the app is in the background are dropped
                        // without a reply; in the foreground they first count as user activity and
                        // close the screen saver.
                        if (ScreenSaverModule.getInstance().isAppOnForeground()) {
                            ScreenSaverModule.getInstance()
                                    .updateUserActionTime();
                            //发送事件关闭屏保
                            EventBus.getDefault().post(new FinishScreenSaverEvent());
                            handleCommand(s);
                        }
                    }
                });

        WasuMultiScreenManager.getInstance().ConnectState(
                new ConnectStateCallBack.Stub() {
                    @Override
                    public void onConnectState(boolean isConnected)
                            throws RemoteException {
                        // Every change of link state is broadcast with an empty second argument;
                        // only a disconnect also touches the popup.
                        EventBus.getDefault().post(new PhoneConnectedEvent(isConnected,""));
                        if (!isConnected) {
                            showDisconnectView();
                        }
                    }
                });
    }

    /**
     * Delegates to the manager and keeps no state here.
     */
    public boolean getConnectState() {

        return WasuMultiScreenManager.getInstance().getConnectState();

    }

    /**
     * sendKeyDownUpSync may not be called on the main thread, so each key goes to the pool;
     * failures such as a denied injection are only printed.
     */
    private void sendKeyEvent(final int keyCode) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses one message and acts on its command code. Codes 21xxx drive the voice popup, and
     * 31xxx handle search, result clicks, page launches and remote keys. Unknown codes and 21012,
     * 21013 and 31030 do nothing. A null model or a missing param for codes that read it would
     * throw here.
     */
    private void handleCommand(String data) {

        final MultiScreenReceivedModel model = gson.fromJson(data, MultiScreenReceivedModel.class);
        // Any command at all cancels a pending network-error timeout, so the toast shows only if
        // the phone stays silent for the full 9 seconds.
        handler.removeMessages(0);
        switch (model.getCmdCode()) {
            case "21010":// TV端显示语音输入窗口
                showVoicePopupAndReset();
                showListeningView();
                // Arms the 9-second timeout that ends in showNetworkError unless another command
                // arrives first.
                handler.sendEmptyMessageDelayed(0, 9000);
                break;
            case "21011":// 语音识别失败
                showVoicePopupAndReset();
                showErrorView();
                break;
            case "21012":
                break;
            case "21014":// 语音识别中
                showVoicePopupAndReset();
                showRecognizingView();
                handler.sendEmptyMessageDelayed(0, 9000);
                break;
            case "21013":
                break;
            case "21002":// 语音开始
                // Reset both result flags so results from an earlier round cannot open the list at
                // the end of this one.
                sendReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                voiceReady = false;
                resultPending = false;
                showVoicePopup();
                break;
            case "21003":// 语音结束
                dismissVoicePopup();
                break;
            case "21004":
                sendReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                voiceReady = false;
                resultPending = false;
                // Unlike 21002, this reopens the popup only if it is already on screen.
                if (voicePopWindow != null && voicePopWindow.isShowing()) {
                    showVoicePopup();
                }
                break;
            case "31010":// 搜索关键字
                showVoicePopupAndReset();
                searchKey = model.getParam().getContent();
                // When VoiceCode returns the text unchanged it is a search; any other value is a
                // command code that waits for the popup's text animation to finish.
                String voiceCode = VoiceCode.getVoiceCode(searchKey);
                if (searchKey.equals(voiceCode)) {
                    if (searchResults != null && searchResults.size() > 0) {
                        searchResults.clear();
                    }
                    // Removes either of two three-character leading phrases, so a phrase followed
                    // by a title searches just the title.
                    if ((searchKey.startsWith("我想看")) || searchKey.startsWith("我要看"))
                        searchKey = searchKey.substring(3);
                    sendReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                    searchVoiceKeyword(model.getToken());
                } else {
                    pendingVoiceCode = voiceCode;
                }
                // The popup shows the key after any prefix was removed, or the raw text when it
                // became a voice command.
                showReceivedText(searchKey);
                break;
            case "31012":// 点击搜索结果
                // Top detail, short-video and player pages are asked to finish before the clicked
                // item opens.
                finishTopActivities();
                sendReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                WasuStatistics.getInstance().spec_Click("搜索页", "语音搜索",
                        model.getParam().getName(),
                        model.getParam().getAssertId());
                // The launch waits 100 ms on the handler, so it runs after the finish events
                // posted just before it.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        IntentMap.startIntent(context, null, model
                                .getParam().getLayoutCode(), model.getParam()
                                .getWebURL(), null);
                    }
                }, 100);
                dismissVoicePopup();
                break;
            case "31013":// 展示搜索结果
                // If the animation has not finished yet, the popup's finish listener shows the
                // list later because this flag stays set.
                resultPending = true;
                if (voiceReady) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            case "31020":// 启动页面
                sendReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                IntentUtils.startIntent(context, model);
                break;
            case "31030":
                break;
            case "31040":// 收到按键操作
                handleRemoteKeyMessage(model);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the command code saved in pendingVoiceCode, which is set when VoiceCode mapped the
     * spoken text to something other than itself. A code that does not parse becomes 0 and only
     * shows a retry toast. Most codes post a WasuPlayerControlEvent with one field set; the amount
     * for seek, minute, second and episode codes comes from VoiceCode for that code's own string.
     */
    private void executePendingVoiceCommand() {
        int code = 0;
        try {
            code = Integer.parseInt(pendingVoiceCode);
        } catch (Exception e) {
            code = 0;
        }
        dismissVoicePopup();
        WasuPlayerControlEvent wasuPlayerControlEvent = new WasuPlayerControlEvent();
        // Only code 111 posts this event; codes 104 and 105 go through handleRemoteKey instead of
        // an event.
        WasuCurrencyControlEvent event = new WasuCurrencyControlEvent();
        switch (code) {
            // Also reached for a null or non-numeric pending code, because the parse failure is
            // caught above.
            case 0:
                TvApp.activityList
                        .get(TvApp.activityList.size() - 1)
                        .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "输入错误请重新输入",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case 103: {
                CurrencyUtils.silentSwitchOn();
                break;
            }
            case 1000: {
                wasuPlayerControlEvent.setStart(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1001: {
                wasuPlayerControlEvent.setPause(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1002: {
                dismissVoicePopup();
                wasuPlayerControlEvent.setForward(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1003: {
                wasuPlayerControlEvent.setBack(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1004: {
                // Integer.parseInt throws here if VoiceCode returns a non-numeric string for this
                // code; nothing in this method catches it.
                wasuPlayerControlEvent.setForward(Integer.parseInt(VoiceCode.getVoiceCode("1004")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1005: {
                wasuPlayerControlEvent.setBack(Integer.parseInt(VoiceCode.getVoiceCode("1005")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1006: {
                wasuPlayerControlEvent.setMin(Integer.parseInt(VoiceCode.getVoiceCode("1006")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1007: {
                wasuPlayerControlEvent.setSecondForward(Integer.parseInt(VoiceCode.getVoiceCode("1007")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1008: {
                wasuPlayerControlEvent.setSecondBack(Integer.parseInt(VoiceCode.getVoiceCode("1008")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1010: {
                wasuPlayerControlEvent.setLastEpisode(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1011: {
                wasuPlayerControlEvent.setNextEpisode(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1012: {
                wasuPlayerControlEvent.setEpisode(Integer.valueOf(VoiceCode.getVoiceCode("1012")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1015: {
                wasuPlayerControlEvent.setNewEpisode(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1020: {
                wasuPlayerControlEvent.setRepeat(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 1030: {

                wasuPlayerControlEvent.setFillScreen(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 104: {
                // 104 and 105 reuse the remote-key path: 505 raises the volume and 504 lowers it.
                handleRemoteKey(505);
                break;
            }
            case 105: {
                handleRemoteKey(504);
                break;
            }
            case 1: {
                // value is a 1-based position; with 5 results, value 3 opens index 2 and value 6
                // shows a toast that only 5 exist.
                final int value = Integer.parseInt(VoiceCode.getVoiceCode("1"));
                // Search results win over recommends; recommends are used only when there are no
                // search results.
                if (searchResults != null && searchResults.size() > 0) {
                    if (searchResults.size() >= value) {
                        final int index = value - 1;
                        // Pages on top are asked to close first, then the toast runs on the top
                        // activity and the item opens through IntentMap.
                        finishTopActivities();
                        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                context,
                                                "为您播放"
                                                        + searchResults
                                                        .get(index)
                                                        .getTitle(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                        IntentMap.startIntent(
                                context,
                                null,
                                searchResults.get(index).getLayout(),
                                searchResults.get(index).getJsonUrl(),
                                null);
                    } else {
                        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                context,
                                                "抱歉没有第"
                                                        + value
                                                        + "个，只有"
                                                        + searchResults.size()
                                                        + "个",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else if (recommends != null && recommends.size() > 0) {
                    if (recommends.size() >= value) {
                        final int i = value - 1;
                        finishTopActivities();
                        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                AppContext.getContext(),
                                                "为您播放"
                                                        + recommends.get(i)
                                                        .getTitle(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                        IntentMap.startIntent(context, null, recommends
                                .get(i).getLayout(), recommends.get(i)
                                .getJsonUrl(), null);
                    } else {
                        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                context,
                                                "抱歉没有第"
                                                        + value
                                                        + "个，只有"
                                                        + recommends.size()
                                                        + "个", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                    }
                }
                break;
            }
            case 110:
                // The activity at the bottom of the list is never finished this way, so at least
                // one activity remains.
                if (TvApp.activityList.size() > 1) {
                    TvApp.activityList.get(TvApp.activityList.size() - 1).finish();
                }
                break;
            case 111: {
                event.setIsClickBack(1);
                EventBus.getDefault().post(event);
                break;
            }
            case 130: {
                wasuPlayerControlEvent.setChannelName(VoiceCode.getVoiceCode("130"));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 140: {
                wasuPlayerControlEvent.setFavAndHis(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 141: {
                wasuPlayerControlEvent.setFavAndHis(2);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
            case 150: {
                wasuPlayerControlEvent.setVip(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            }
        }
    }

    /**
     * Closes the popup, then posts one FinishActivityEvent for each of the three page classes that
     * IntentUtils reports as top. Finishing is left to whoever handles the event.
     */
    private void finishTopActivities() {
        dismissVoicePopup();
        if (IntentUtils.getTopActivity(context, ActivityNewDetail.class
                .getName())) {
            EventBus.getDefault().post(new FinishActivityEvent());
        }
        if (IntentUtils.getTopActivity(context, ActivityShortVideo.class
                .getName())) {
            EventBus.getDefault().post(new FinishActivityEvent());
        }
        if (IntentUtils.getTopActivity(context,
                ActivityPlayer.class.getName())) {
            EventBus.getDefault().post(new FinishActivityEvent());
        }
    }

    /**
     * Like all the UI helpers below, this needs at least one activity in TvApp.activityList and
     * does nothing visible if there is no popup yet.
     */
    private void showListeningView() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null) {
                            voicePopWindow.showWaveView("我在听，请说话");
                        }
                    }
                });
    }

    private void showRecognizingView() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null) {
                            voicePopWindow.showWaveView("正在识别...");
                        }
                    }
                });
    }

    /**
     * Only a popup already on screen shows the disconnect view; it starts closing 5 seconds later
     * through message 1.
     */
    private void showDisconnectView() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null && voicePopWindow.isShowing()) {
                            voicePopWindow.showDisconnectView();
                            handler.sendEmptyMessageDelayed(1, 5000);
                        }
                    }
                });
    }

    /**
     * Runs when handler message 0 arrives, that is when a 21010 or 21014 step got no follow-up
     * command within 9 seconds.
     */
    private void showNetworkError() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络异常，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showErrorView() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null) {
                            voicePopWindow.setErrorText();
                        }
                    }
                });
    }

    /**
     * The close itself goes through handler message 1, so it always takes the two-step dismissView
     * then dismiss path.
     */
    private void dismissVoicePopup() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Enlarges the popup to d_400dp, compared with d_300dp while listening, and fills it with
     * search results or else recommends. Only the first 18 recommends are shown; with 25,
     * subList(0, 18) passes 18, and with 7 all 7 are passed.
     */
    private void showResultList() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null) {
                            voicePopWindow
                                    .setLayout(context.getResources()
                                            .getDimensionPixelOffset(
                                                    R.dimen.d_400dp));
                            if (searchResults != null && searchResults.size() > 0) {
                                voicePopWindow.addResultData(searchResults,
                                        searchKey);
                            } else if (recommends != null && recommends.size() > 0) {
                                if (recommends.size() > 18) {
                                    voicePopWindow.addRecData(
                                            recommends.subList(0, 18),
                                            searchKey);
                                } else {
                                    voicePopWindow.addRecData(recommends,
                                            searchKey);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The key code is sent as decimal text; a non-numeric value makes parseInt throw out of
     * handleCommand.
     */
    private void handleRemoteKeyMessage(MultiScreenReceivedModel model) {
        int content = Integer.parseInt(model.getParam().getContent());
        handleRemoteKey(content);
    }

    /**
     * Maps the phone's key numbers 500 to 512 onto Android key codes. 501 and any other number are
     * ignored. 512 does not inject a key; it posts FinishActivityEvent only when one of the two
     * player pages is on top.
     */
    private void handleRemoteKey(int content) {
        switch (content) {
            case 500:// power
                sendKeyEvent(KeyEvent.KEYCODE_POWER);
                break;
            case 502:// back
                sendKeyEvent(KeyEvent.KEYCODE_BACK);
                break;
            case 503:// menu
                sendKeyEvent(KeyEvent.KEYCODE_MENU);
                break;
            case 504:// volume down
                sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
                break;
            case 505:// volume up
                sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP);
                break;
            case 506:// left
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case 507:// right
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;

            case 508:// up
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case 509:// down
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case 510:// center
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER);
                break;
            case 511:// OK
                sendKeyEvent(KeyEvent.KEYCODE_ENTER);
                break;
            case 512: // stop video
                if (IntentUtils.getTopActivity(context, LeboAcitivityPlayer.class.getName()))// lebo playback
                    EventBus.getDefault().post(new FinishActivityEvent());
                else if (IntentUtils.getTopActivity(context, ActivityLivePlayer.class.getName()))// live playback
                    EventBus.getDefault().post(new FinishActivityEvent());
                break;
            default:
                break;
        }
    }

    /**
     * Blank text is skipped, so a 31010 command with empty content leaves the popup unchanged.
     */
    private void showReceivedText(final String text) {

        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow != null && !StringUtils2.isEmpty(text)) {
                            voicePopWindow.addReceivedText(text);
                        }
                    }
                });
    }

    /**
     * Searches for searchKey with page 1 and page size 18, then picks a reply. With none or more
     * than one item, the items go to the phone, and a null list sends nothing. With zero or one
     * item, recommendations are fetched; a single item is also opened directly. The callback
     * assumes the response holds at least one asset group.
     */
    private void searchVoiceKeyword(final String token) {
        // the search address: the build type's setting SEARCH_URL, else the code's own
        final String url = TextUtils.isEmpty(AbsBuilderType.setting("SEARCH_URL"))
                ? "http://search.example/?s=2002&p=sntSearch&k=1&v=5&rcatId=268599" : AbsBuilderType.setting("SEARCH_URL");
        Uri searchUri = Uri.parse(url).buildUpon()
                .appendQueryParameter("word", String.valueOf(searchKey))
                .appendQueryParameter("page", String.valueOf(1))
                .appendQueryParameter("psize", String.valueOf(18)).build();
        new SearchProtocol().fetch(searchUri.toString(), new SearchProtocol.ProtocolCallbackBase() {

            @Override
            public void onProtocolCallback(boolean isOK, String errorMessage, Model model) {
                if (isOK) {
                    SearchModel searchModel = (SearchModel) model;
                    searchResults = searchModel.getAssetes().get(0)
                            .getAssetsItems();
                    // A null list goes to sendSearchResults, which returns at once; the phone then
                    // gets no search reply and no recommendations.
                    if (searchResults == null || searchResults.size() > 1) {
                        sendSearchResults(token, searchResults);
                    } else {
                        // With one match it opens that item and still fetches recommendations,
                        // whose reply carries the match under data.
                        if (searchResults.size() == 1) {
                            IntentMap.startIntent(context, null,
                                    searchResults.get(0).getLayout(),
                                    searchResults.get(0).getJsonUrl(), null);
                            dismissVoicePopup();
                        }
                        fetchRecommendations(token, url);
                    }
                } else {
                    // On a failed search the phone still gets a reply, built from recommendations
                    // alone.
                    fetchRecommendations(token, url);
                }
            }
        });
    }

    /**
     * Echoes the command code and description back to the phone, addressed by the token, with
     * result code "0".
     */
    private void sendReply(String token, String commandCode, String message) {
        MultiScreenSendModel model = new MultiScreenSendModel();
        model.setCmdCode(commandCode);
        model.setCmdDes(message);
        model.setCode("0");
        WasuMultiScreenManager.getInstance().sendMessage(token,
                gson.toJson(model));
    }

    /**
     * Shows the popup at the bottom of the top activity, building a new one when there is none or
     * its activity class differs from the top one, and otherwise reusing it through showView. The
     * finish listener reads pendingVoiceCode and resultPending when the animation ends, not when
     * the popup was built. Errors from showAtLocation are swallowed.
     */
    private void showVoicePopup() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow == null
                                || !(TvApp.activityList
                                .get(TvApp.activityList.size() - 1)
                                .getClass()
                                .getName()
                                .equals(voicePopWindow.getContentView()
                                        .getContext().getClass().getName()))) {
                            voicePopWindow = new VoiceRecognitionPopWindow(
                                    TvApp.activityList
                                            .get(TvApp.activityList.size() - 1),
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT,
                                    new OnTextAnimFinishListener() {
                                        @Override
                                        public void hasFinish() {
                                            // A pending voice command takes priority; the run
                                            // clears the code afterwards, so it runs only once.
                                            if (pendingVoiceCode != null) {
                                                executePendingVoiceCommand();
                                                pendingVoiceCode = null;
                                            } else {
                                                voiceReady = true;
                                                if (resultPending) {
                                                    // Results already announced by 31013 are shown one
                                                    // second after the animation ends.
                                                    handler.sendEmptyMessageDelayed(2,
                                                            1000);
                                                }
                                            }
                                        }
                                    });
                        } else {
                            voicePopWindow.showView();
                        }

                        voicePopWindow.setLayout(context.getResources()
                                .getDimensionPixelOffset(R.dimen.d_300dp));
                        if (TvApp.activityList
                                .get(TvApp.activityList.size() - 1)
                                .getWindow().getDecorView().getRootView() != null) {
                            try {
                                voicePopWindow.showAtLocation(TvApp.activityList
                                                .get(TvApp.activityList.size() - 1).getWindow()
                                                .getDecorView().getRootView(), Gravity.BOTTOM,
                                        0, 0);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Same as showVoicePopup, with three differences: a reused popup skips showView, errors from
     * showAtLocation are not caught, and its listener shows pending results at once instead of
     * after a one-second delay.
     */
    private void showVoicePopupAndReset() {
        TvApp.activityList.get(TvApp.activityList.size() - 1).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (voicePopWindow == null
                                || !(TvApp.activityList
                                .get(TvApp.activityList.size() - 1)
                                .getClass()
                                .getName()
                                .equals(voicePopWindow.getContentView()
                                        .getContext().getClass().getName()))) {
                            voicePopWindow = new VoiceRecognitionPopWindow(
                                    TvApp.activityList
                                            .get(TvApp.activityList.size() - 1),
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT,
                                    new OnTextAnimFinishListener() {
                                        @Override
                                        public void hasFinish() {
                                            if (pendingVoiceCode != null) {
                                                executePendingVoiceCommand();
                                                pendingVoiceCode = null;
                                            } else {
                                                voiceReady = true;
                                                if (resultPending) {
                                                    showResultList();
                                                }
                                            }
                                        }
                                    });
                        }
                        voicePopWindow.setLayout(context.getResources()
                                .getDimensionPixelOffset(R.dimen.d_300dp));
                        if (TvApp.activityList
                                .get(TvApp.activityList.size() - 1)
                                .getWindow().getDecorView().getRootView() != null) {
                            voicePopWindow.showAtLocation(TvApp.activityList
                                            .get(TvApp.activityList.size() - 1).getWindow()
                                            .getDecorView().getRootView(), Gravity.BOTTOM,
                                    0, 0);
                        }
                    }
                });
    }

    /**
     * Gets the recommendation address by adding config=1 to the search address, then fetches the
     * recommendations and replies to the phone. Nothing is sent when the config call fails or
     * returns no address. A recommend response with a model is sent even if isOK is false, and the
     * reply then carries code "1".
     */
    private void fetchRecommendations(final String token, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri searchConfigUri = Uri.parse(url).buildUpon()
                .appendQueryParameter("config", String.valueOf(1)).build();

        new SearchConfigProtocol().fetch(searchConfigUri.toString(), new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean isOK, String errorMessage, Model model) {
                if (isOK) {
                    SearchConfigModel recommendsUrlModel = (SearchConfigModel) model;
                    String recommendsUrl = recommendsUrlModel.getRecommendUrl();
                    if (TextUtils.isEmpty(recommendsUrl)) {
                        return;
                    }
                    new RecommendProtocol().fetch(recommendsUrl, new SearchProtocol.ProtocolCallbackBase() {
                        @Override
                        public void onProtocolCallback(boolean isOK, String errorMessage, Model model) {
                            // A null model stops here, so recommends keeps its previous value and
                            // no reply is sent.
                            if (model == null) {
                                return;
                            }
                            RecommendModel recommendModel = (RecommendModel) model;
                            // Stored so that a later spoken ordinal or the result list can use
                            // these items when there are no search results.
                            recommends = recommendModel.getRecommends();
                            sendSearchResultWithRecommends(token, isOK,
                                    recommends);
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds the 32010 reply carrying the search key, the search items if any and up to 18
     * recommendations. searchResult holds the item count and is set only when there are items. On
     * failure only code "1" and the key are sent, without data lists.
     */
    private void sendSearchResultWithRecommends(String token, boolean isOK,
                                                List<RecommendModel.Recommend> recommends) {

        MultiScreenSendModel sendModel = new MultiScreenSendModel();
        sendModel.setCmdCode("32010");
        sendModel.setCmdDes("获取搜索结果");
        sendModel.setSearchKey(searchKey);
        if (searchResults != null && searchResults.size() > 0) {
            sendModel.setSearchResult(String.valueOf(searchResults.size()));
        }
        if (isOK) {
            sendModel.setCode("0");
            List<MultiScreenSendModel.DataBean> dataList = new ArrayList<>();
            if (searchResults != null && searchResults.size() > 0) {
                for (int i = 0; i < searchResults.size(); i++) {
                    MultiScreenSendModel.DataBean data = new MultiScreenSendModel.DataBean();
                    SearchModel.AssetsItem searchVideo = searchResults.get(i);
                    data.setName(searchVideo.getTitle());
                    data.setPic(searchVideo.getPicUrl());
                    data.setCode(searchVideo.getLayout());
                    data.setURL(searchVideo.getJsonUrl());
                    dataList.add(data);
                }
                sendModel.setData(dataList);
            }
            List<MultiScreenSendModel.DataBean> recommendList = new ArrayList<>();
            // Caps recommendations at 18: with 30 the loop sends 18, and with 12 it sends all 12.
            // recommends must not be null when isOK is true.
            int num = 18;
            if (recommends.size() < 18) {
                num = recommends.size();
            }
            for (int i = 0; i < num; i++) {
                MultiScreenSendModel.DataBean data = new MultiScreenSendModel.DataBean();
                RecommendModel.Recommend recommend = recommends.get(i);
                data.setName(recommend.getTitle());
                data.setPic(recommend.getPicUrl());
                data.setCode(recommend.getLayout());
                data.setURL(recommend.getJsonUrl());
                recommendList.add(data);
            }
            sendModel.setDataRec(recommendList);
        } else {
            sendModel.setCode("1");
        }

        WasuMultiScreenManager.getInstance().sendMessage(token,
                gson.toJson(sendModel));

    }

    /**
     * Sends the 32010 reply for a plain search: the key, the item count and one data entry per
     * item, with code "0". A null list sends nothing.
     */
    private void sendSearchResults(String token, List<SearchModel.AssetsItem> videos) {
        if (videos == null) {
            return;
        }
        MultiScreenSendModel sendModel = new MultiScreenSendModel();
        sendModel.setCmdCode("32010");
        sendModel.setCmdDes("获取搜索结果");
        sendModel.setSearchKey(searchKey);
        sendModel.setSearchResult(String.valueOf(videos.size()));
        sendModel.setCode("0");
        List<MultiScreenSendModel.DataBean> dataList = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            MultiScreenSendModel.DataBean data = new MultiScreenSendModel.DataBean();
            SearchModel.AssetsItem searchVideo = videos.get(i);
            data.setName(searchVideo.getTitle());
            data.setPic(searchVideo.getPicUrl());
            data.setCode(searchVideo.getLayout());
            data.setURL(searchVideo.getJsonUrl());
            dataList.add(data);
        }
        sendModel.setData(dataList);
        WasuMultiScreenManager.getInstance().sendMessage(token,
                gson.toJson(sendModel));
    }

    /**
     * After this, sendKeyEvent has no pool until init runs again.
     */
    public void threadShutDown() {
        // the pool exists only once init ran (the app's own process)
        if (threadPool != null && !threadPool.isShutDown()) {
            threadPool.shutDown();
            threadPool = null;
        }
    }
}
