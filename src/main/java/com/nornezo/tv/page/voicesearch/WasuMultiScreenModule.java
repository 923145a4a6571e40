/*
 * Connects a phone-side multi-screen link to the TV's voice search UI. A callback registered in
 * init receives JSON commands, which Gson parses into a received model, and the module acts on
 * each command code. Voice commands drive a popup window on the current search activity, always
 * through that activity's runOnUiThread. Recognized text starts a chain of network fetches (radio
 * config, then search, then optionally recommendations), and the outcome goes back to the phone
 * under the same token. The result page opens only when two flags are both set: isFinishTextAnim
 * (the popup's text animation has finished) and isReBack (the phone has reported the search
 * returned). init must run before any message arrives, because it creates gson and the thread
 * pool.
 */
package com.nornezo.tv.page.voicesearch;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.w.router.compat.IntentMap;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.R;
import com.nornezo.tv.aidl.ConnectStateCallBack;
import com.nornezo.tv.aidl.ReceivedMessageCallBack;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.screensave.ScreenSaverModule;
import com.nornezo.tv.page.search.SearchTools;
import com.nornezo.tv.page.voicesearch.activity.VoiceSeachResultActivity;
import com.nornezo.tv.page.voicesearch.common.VoiceCode;
import com.nornezo.tv.page.voicesearch.model.MultiScreenReceivedModel;
import com.nornezo.tv.page.voicesearch.model.MultiScreenSendModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchAssetsModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchRadioModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchStarModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchTopModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchVodResultModel;
import com.nornezo.tv.page.voicesearch.utils.OnTextAnimFinishListener;
import com.nornezo.tv.page.voicesearch.utils.ThreadPoolUtils;
import com.nornezo.tv.page.voicesearch.view.VoiceRecognitionPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sta.util.PreferenceHelper;
import sta.util.StringUtils2;

/**
 * Keeps per-session search state in instance fields, so SDK callbacks, network callbacks and
 * UI-thread runnables all read and write the same values.
 */
public class WasuMultiScreenModule {
    private static final String TAG = "VoiceMultiScreenModule";
    /**
     * Scheduled after the 21010 and 21014 commands as a delayed SHOW_ERROR_VIEW. Every later
     * incoming message removes it first, so the toast only appears if nothing arrives for 9000 ms.
     */
    private static final int TIME_OUT = 9000;//9秒超时
    private static WasuMultiScreenModule mInstance = null;
    private ThreadPoolUtils threadPoolUtils;
    private Gson gson;
    private Context context;
    /**
     * What codes for the handler below; SHOW_ERROR_VIEW is also the message that
     * disposeReceivedData cancels on every incoming command.
     */
    private static final int SHOW_ERROR_VIEW = 0;
    private static final int HIDE_Window_VIEW = 1;
    private static final int SHOW_RESULT_VIEW = 2;
    private static final int DISMISS_VIEW = 3;
    /**
     * Delay in ms between both result conditions being met and the result page opening, on the
     * handler paths.
     */
    private static final int SHOW_TIME = 1000;
    /**
     * The disconnect hint stays up this long before HIDE_Window_VIEW starts closing the popup.
     */
    private static final int HIDE_TIME = 5000;//断连提示消失时间
    /**
     * Latest recognized text, after any leading request phrase is stripped. It is used as the
     * search word, as the result page's searchWord and as searchKey in replies.
     */
    private String receivedMsg;
    /**
     * Set only when VoiceCode maps the text to something other than itself; read only by
     * control().
     */
    private String voiceCode;//语音反馈
    /**
     * Set by the popup's text-animation callback and cleared when a voice session opens (21002) or
     * its status is queried (21004).
     */
    private boolean isFinishTextAnim;//文字是否録播完
    /**
     * Set when the phone reports that the search result returned (31013). Cleared together with
     * isFinishTextAnim.
     */
    private boolean isReBack;//搜索结果是否返回
    private VoiceRecognitionPopWindow popWindow;//录播windows
    private VoiceSearchTopModel voiceSearchTopModel;//推荐数据
    private VoiceSearchRadioModel voiceSearchRadioModel;//广播数据类
    private VoiceSearchVodResultModel voiceSearchVodResultModel;//搜索结果数据类
    /**
     * Holds star models first, then asset models, so consumers must check each element's type with
     * instanceof.
     */
    private List<Object> realSearchResultList = new ArrayList<>();//搜索结果
    /**
     * Replaced wholesale by the recommendation list in sendRecommendResult. A non-empty list here
     * lets the result page open in mode "1".
     */
    private List<VoiceSearchAssetsModel> voiceHotSearchAssetsModels = new ArrayList<>();//推荐的搜索结果
    /**
     * The URL most recently fetched for results: the search URL, or the top URL after a fallback.
     * It is reset to null for each new search, and showResultData opens nothing while it is empty.
     */
    private String searchUrl = "";


    /**
     * Lazy double-checked creation; the first caller's thread also builds the field-initialized
     * handler.
     */
    public static WasuMultiScreenModule getInstance() {
        if (mInstance == null) {
            synchronized (WasuMultiScreenModule.class) {
                if (mInstance == null) mInstance = new WasuMultiScreenModule();
            }
        }
        return mInstance;
    }

    /**
     * 初始化多屏sdk
     */
    public void init(Context context) {
        // Kept for toasts, dimension lookups and IntentMap navigation.
        this.context = context;
        // The pool is used only to post synthetic key events, and release() sets it to null.
        threadPoolUtils = new ThreadPoolUtils(0, 3);
        gson = new Gson();
        initSDK();
    }

    //初始化SDK
    private void initSDK() {
        // Incoming phone messages are processed only while the app is in the foreground; otherwise
        // they are dropped without any reply. Each processed message also refreshes the screen
        // saver module's user action time.
        WasuMultiScreenManager.getInstance().acceptMessage(new ReceivedMessageCallBack.Stub() {
            @Override
            public void onReceivedDate(String results) throws RemoteException {
                if (ScreenSaverModule.getInstance().isAppOnForeground()) {
                    ScreenSaverModule.getInstance().updateUserActionTime();
                    //正常执行多屏任务
                    disposeReceivedData(results);
                }
            }
        });
        //设置回调，判断多屏是否连接
        WasuMultiScreenManager.getInstance().ConnectState(new ConnectStateCallBack.Stub() {
            @Override
            public void onConnectState(boolean connectState) throws RemoteException {
                // Only a lost connection is acted on; a restored connection changes nothing here.
                if (!connectState) {
                    showDisConnectView();
                }
            }
        });
    }

    //关闭sdk
    public void release() {
        // Closes the service, then the pool. After this, init must run again before key events can
        // be posted, because threadPoolUtils becomes null.
        WasuMultiScreenManager.getInstance().closeService();
        threadShutDown();
    }

    public boolean getConnectState() {
        return WasuMultiScreenManager.getInstance().getConnectState();
    }

    /**
     * 模拟点击
     */
    private void sendKeyCode(final int keyCode) {
        // sendKeyDownUpSync blocks until the event is handled and may not be called from the main
        // thread, so each key is posted to the pool.
        threadPoolUtils.execute(new Runnable() {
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
     * Central dispatcher. Every branch either replies to the phone, drives the popup, or both,
     * based on the cmdCode string.
     */
    private void disposeReceivedData(String results) {
        if (TextUtils.isEmpty(results)) return;
        Log.d(TAG, "   result=" + results.toString());
        // Expects results to be a JSON object carrying cmdCode, token, cmdDes and param fields.
        final MultiScreenReceivedModel receivedModel = gson.fromJson(results, MultiScreenReceivedModel.class);
        // Any incoming command counts as progress, so a pending network-error toast is cancelled
        // before dispatch.
        handler.removeMessages(SHOW_ERROR_VIEW);
        switch (receivedModel.getCmdCode()) {
            case "31010"://语音转文字
                showPopUpWindow();
                // If the content is empty, the method returns here with the popup shown but no
                // reply and no text added.
                receivedMsg = receivedModel.getParam().getContent();
                if (TextUtils.isEmpty(receivedMsg)) return;
                String code = VoiceCode.getVoiceCode(receivedMsg);
                // When VoiceCode returns the text unchanged, the text is treated as a search;
                // otherwise only the returned code is stored and no search starts.
                if (receivedMsg.equals(code)) {
                    if (voiceSearchVodResultModel != null) voiceSearchVodResultModel = null;
                    // Both prefixes are three characters long, so the prefix + title form is
                    // reduced to just the title before it is used as the search word.
                    if (receivedMsg.startsWith("我想看") || receivedMsg.startsWith("我要看")) {
                        receivedMsg = receivedMsg.substring(3);
                    }
                    //请求搜索结果
                    reBackToPhone(receivedModel.getToken(), receivedModel.getCmdCode(), receivedModel.getCmdDes());
                    // Clears the previous search's results and URL, so a stale list can't open the
                    // result page for the new word.
                    if (realSearchResultList.size() > 0) realSearchResultList.clear();
                    if (voiceHotSearchAssetsModels.size() > 0) voiceHotSearchAssetsModels.clear();
                    searchUrl = null;
                    // The radio config is fetched once and then cached; later searches skip
                    // straight to searchResult.
                    if (voiceSearchRadioModel == null) {
                        getSearchRadioData(receivedModel.getToken());
                    } else {
                        searchResult(receivedModel.getToken());
                    }
                } else {
                    voiceCode = code;
                }
                // Shows the stripped text in both branches, including the control-code branch.
                addReceivedText(receivedMsg);
                break;
            case "31013"://搜索结果返回
                // If the text animation already finished, the result page is scheduled here.
                // Otherwise the popup's finish callback does it once it sees isReBack set.
                isReBack = true;
                if (isFinishTextAnim) {
                    handler.sendEmptyMessageDelayed(SHOW_RESULT_VIEW, SHOW_TIME);
                }
                break;
            case "21012"://页面切换
                break;
            case "31020"://打开应用
                //打开应用
                reBackToPhone(receivedModel.getToken(), receivedModel.getCmdCode(), receivedModel.getCmdDes());
                break;
            case "31040"://模拟按键
                break;
            case "31030"://功能菜单控制
                //未开放
                break;
            // Acknowledges the request to the phone, then opens the layout code and web URL after
            // a 100 ms delay while the popup closes.
            case "31012"://页面打开
                //返回消息
                reBackToPhone(receivedModel.getToken(), receivedModel.getCmdCode(), receivedModel.getCmdDes());
                //延迟100毫秒
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentMap.startIntent(context, null, receivedModel.getParam().getLayoutCode(), receivedModel.getParam().getWebURL());
                    }
                }, 100);
                hidePopWindow();
                break;
            // Starts a fresh session: both result gates are reset before the window shows, so the
            // result page waits for this session's animation and reply.
            case "21002"://语音界面打开
                reBackToPhone(receivedModel.getToken(), receivedModel.getCmdCode(), receivedModel.getCmdDes());
                //显示开始录音
                isFinishTextAnim = false;
                isReBack = false;
                showVoiceWindow();
                break;
            case "21003"://语音界面关闭
                hidePopWindow();
                break;
            // Resets the gates like 21002, but only re-shows a popup that is already on screen.
            case "21004"://语音界面状态查询
                reBackToPhone(receivedModel.getToken(), receivedModel.getCmdCode(), receivedModel.getCmdDes());
                isFinishTextAnim = false;
                isReBack = false;
                //显示正在录音
                if (popWindow != null && popWindow.isShowing()) {
                    showVoiceWindow();
                }
                break;
            // The 21010 (start voice input) and 21014 (start recognition) branches both arm the
            // 9000 ms network-error timeout.
            case "21010"://开始语音输入
                showPopUpWindow();
                showWaveView();
                //超时未收到后续消息则提示网络异常
                handler.sendEmptyMessageDelayed(SHOW_ERROR_VIEW, TIME_OUT);
                break;
            case "21014"://开始识别
                showPopUpWindow();
                showDiscrimView();
                //超时未收到后续消息则提示网络异常
                handler.sendEmptyMessageDelayed(SHOW_ERROR_VIEW, TIME_OUT);
                break;
            // No voice input within the time limit: the popup shows its error text instead of a
            // waveform.
            case "21011"://超时无语音输入
                showPopUpWindow();
                setError();
                break;
            case "21013"://语音输入结束
            default:
                break;
        }
    }

    /**
     * Created during field initialization with Handler(Callback), which binds to the Looper of the
     * thread that first calls getInstance; that thread must have a Looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case SHOW_ERROR_VIEW://网络异常提示
                    showNetworkView();
                    break;
                // Two-step close: dismissView runs first, and the window itself is dismissed 400
                // ms later by DISMISS_VIEW.
                case HIDE_Window_VIEW:
                    if (popWindow != null) {
                        popWindow.dismissView();
                        handler.sendEmptyMessageDelayed(DISMISS_VIEW, 400);
                    }
                    break;
                case SHOW_RESULT_VIEW://显示搜索结果页
                    showResultData();
                    break;
                case DISMISS_VIEW://关闭弹框
                    // Dismisses only a window that is showing. If dismiss throws, the reference is
                    // dropped so the next show builds a new window.
                    if (popWindow != null && popWindow.isShowing()) {
                        try {
                            boolean isShow = false;
                            if (popWindow.isShowing()) {
                                popWindow.dismiss();
                                isShow = true;
                            }
                            if (!isShow) popWindow = null;
                        } catch (Exception e) {
                            popWindow = null;
                        }

                    }
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which this plain
            // Handler does not override.
            return false;
        }
    });


    /**
     * Chooses the child URL when the stored user_mode equals 1 and the radio URL otherwise.
     * searchResult runs even if parsing fails; the model then stays null and the phone gets the
     * error reply.
     */
    private void getSearchRadioData(final String token) {
        String url;
        if (1 == PreferenceHelper.getInt(context, null, "user_mode")) {
            url = RemoteConfigManager.getInstance().getChildUrl();
        } else {
            url = RemoteConfigManager.getInstance().getRadioUrl();
        }
        DataFetcher.getInstance().getJson(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String method, JSONObject obj) {
                try {
                    final VoiceSearchModel voiceSearchModel = JSON.parseObject(obj.toString(), VoiceSearchModel.class);
                    voiceSearchRadioModel = voiceSearchModel.getVoiceSearchRadioModel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                searchResult(token);
            }
        });
    }


    /**
     * Parses voiceCode as an int, leaving 0 when it is absent or not numeric, then closes the
     * popup and logs the code.
     */
    private void control() {
        int code = 0;
        try {
            code = Integer.parseInt(voiceCode);
        } catch (Exception e) {
        }

        hidePopWindow();
        Log.d(TAG, "  code=" + code);
    }

    /**
     * 声音波形
     */
    private void showWaveView() {
        // Like the other UI helpers, this returns silently when there is no search activity,
        // because the popup is attached to that activity's window and must be touched on its UI
        // thread.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) popWindow.showWaveView("我在听，请说话");
            }
        });
    }

    /**
     * 显示正在识别
     */
    private void showDiscrimView() {
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) popWindow.showWaveView("正在识别...");
            }
        });
    }

    /**
     * 多屏断开提示界面显示
     */
    private void showDisConnectView() {
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The disconnect hint is shown only over a popup that is already visible, and it
                // schedules its own close after HIDE_TIME.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.showDisconnectView();
                    handler.sendEmptyMessageDelayed(HIDE_Window_VIEW, HIDE_TIME);
                }
            }
        });
    }

    /**
     * 显示异常
     */
    private void showNetworkView() {
        // Shows a short toast with the application context; this is the only SHOW_ERROR_VIEW
        // outcome.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置文本错误提示
     */
    private void setError() {
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) popWindow.setErrorText();
            }
        });
    }


    /**
     * 消失弹框
     */
    private void hidePopWindow() {
        // Closing always goes through the handler, so the two-step dismiss sequence is the same
        // whichever thread asked for it.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) handler.sendEmptyMessage(HIDE_Window_VIEW);
            }
        });
    }

    /**
     * 显示搜索结果页
     */
    private void showResultData() {
        // Opens the result page in mode "0" with the search URL when real results exist, or in
        // mode "1" with the top URL when only recommendations exist. For example, 0 search hits
        // and 12 recommendations give mode "1". The popup is hidden even when nothing opens.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(searchUrl)) return;
                Intent intent = new Intent(BaseActivity.getSearchActivity(), VoiceSeachResultActivity.class);
                intent.putExtra("searchWord", String.valueOf(receivedMsg));
                if (realSearchResultList.size() > 0) {
                    intent.putExtra("mode", "0");
                    intent.putExtra("dataUrl", searchUrl);
                    BaseActivity.getSearchActivity().startActivity(intent);
                } else if (voiceHotSearchAssetsModels != null && voiceHotSearchAssetsModels.size() > 0) {
                    intent.putExtra("mode", "1");
                    intent.putExtra("dataUrl", searchUrl);
                    BaseActivity.getSearchActivity().startActivity(intent);
                }
                hidePopWindow();
            }
        });
    }

    /**
     * 模拟点击
     */
    private void doKeyCode(MultiScreenReceivedModel receivedModel) {
        // The command content must be a decimal key number; non-numeric text makes parseInt throw.
        doKeyCode(Integer.parseInt(receivedModel.getParam().getContent()));
    }

    /**
     * 模拟点击
     */
    private void doKeyCode(int keyCode) {
        // Maps the phone's 500–511 key numbers to Android KeyEvent codes. 504 is volume down and
        // 505 is volume up, 511 sends KEYCODE_ENTER rather than the D-pad center key, and
        // unmatched numbers are ignored.
        switch (keyCode) {
            case KEYCODE_POWER:
                sendKeyCode(KeyEvent.KEYCODE_POWER);
                break;
            case KEYCODE_MENU://菜单
                sendKeyCode(KeyEvent.KEYCODE_MENU);
                break;
            case KEYCODE_BACK:
                sendKeyCode(KeyEvent.KEYCODE_BACK);
                break;
            case KEYCODE_VOLUME_UP:
                sendKeyCode(KeyEvent.KEYCODE_VOLUME_UP);
                break;
            case KEYCODE_VOLUME_DOWN:
                sendKeyCode(KeyEvent.KEYCODE_VOLUME_DOWN);
                break;
            case KEYCODE_DPAD_LEFT:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case KEYCODE_DPAD_RIGHT:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case KEYCODE_DPAD_UP:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case KEYCODE_DPAD_DOWN:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case KEYCODE_DPAD_CENTER:
                sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
                break;
            case KEYCODE_DPAD_ENTER:
                sendKeyCode(KeyEvent.KEYCODE_ENTER);
                break;
        }
    }

    /**
     * 显示识别出的文字
     */
    private void addReceivedText(final String content) {
        // Empty text is skipped, so the popup never receives a blank line.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null && !StringUtils2.isEmpty(content)) popWindow.addReceivedText(content);
            }
        });
    }

    /**
     * Outcomes by result count after changeSearchData: more than one item is sent to the phone as
     * a full list. Exactly one item is opened directly on the TV with no reply to the phone. Zero
     * items, or an unparsable response, fall back to recommendations. With no search activity the
     * phone gets an empty list, count "0".
     */
    private void searchResult(final String token) {
        if (voiceSearchRadioModel == null || TextUtils.isEmpty(voiceSearchRadioModel.getJsonUrl())) {
            reBackSearchErrorToPhone(token);
            return;
        }
        if (BaseActivity.getSearchActivity() == null) {
            realSearchResultList.clear();
            sendSearchResult(token, realSearchResultList);
            return;
        }
        // Forces psize to 18 and adds the recognized text as the word parameter on the radio
        // config's JSON URL.
        String url = SearchTools.buildUrl(replacePsize(voiceSearchRadioModel.getJsonUrl(), 18), "word", String.valueOf(receivedMsg));
        Log.d(TAG, "search url=" + url);
        // Set before the fetch, so a later result page in mode "0" reloads this same URL.
        searchUrl = url;
        DataFetcher.getInstance().getJson(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String method, JSONObject obj) {
                // Cleared before parsing, so a failed parse can't reuse the previous search's
                // model.
                voiceSearchVodResultModel = null;
                try {
                    voiceSearchVodResultModel = JSON.parseObject(obj.toString(), VoiceSearchVodResultModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (voiceSearchVodResultModel == null) {
                    requestRecommendUrl(token);
                } else {
                    Log.d(TAG, obj.toString());
                    changeSearchData();
                    if (realSearchResultList.size() > 1) {
                        sendSearchResult(token, realSearchResultList);
                    } else if (realSearchResultList.size() == 1) {
                        Object o = realSearchResultList.get(0);
                        if (o instanceof VoiceSearchAssetsModel) {
                            VoiceSearchAssetsModel model = (VoiceSearchAssetsModel) o;
                            IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl());
                        } else if (o instanceof VoiceSearchStarModel) {
                            VoiceSearchStarModel model = (VoiceSearchStarModel) o;
                            IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl());
                        }
                        hidePopWindow();
                    } else {
                        requestRecommendUrl(token);
                    }
                }

            }
        });
    }

    /**
     * Takes the first category's assets and the star data. If anything on the category path is
     * null or empty, the exception skips the star lookup too, leaving both lists null and the
     * result list empty. Example: 2 stars and 5 assets give 7 entries, with the stars at indexes 0
     * and 1.
     */
    private void changeSearchData() {
        List<VoiceSearchStarModel> starList = null;
        List<VoiceSearchAssetsModel> assetList = null;
        try {
            assetList = voiceSearchVodResultModel.getDataX().getVoiceSearchResultCategoryList().get(0).getAssets();
            starList = voiceSearchVodResultModel.getDataX().getStar_data();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (realSearchResultList.size() > 0) realSearchResultList.clear();
        if (starList != null && starList.size() > 0) realSearchResultList.addAll(starList);
        if (assetList != null && assetList.size() > 0) realSearchResultList.addAll(assetList);
    }

    /**
     * For an existing "&psize=10" parameter, the first match is rewritten to "&psize=18". When the
     * parameter has no value, SearchTools.buildUrl adds psize instead.
     */
    private String replacePsize(String url, int psize) {
        if (TextUtils.isEmpty(url)) return url;
        String value = SearchTools.getParamValue(url, "psize");
        return !TextUtils.isEmpty(value) ? url.replaceFirst("&psize=" + value, "&psize=" + psize) : SearchTools.buildUrl(url, "psize", String.valueOf(psize));
    }

    private void fetchRelativeResultData(String url) {
    }

    /**
     * 请求返回
     *
     * @param token
     * @param cmdCode
     * @param cmdDes
     */
    private void reBackToPhone(String token, String cmdCode, String cmdDes) {
        // Success acknowledgement: echoes the command code and description with code "0" under the
        // same token.
        MultiScreenSendModel sendModel = new MultiScreenSendModel();
        sendModel.setCmdCode(cmdCode);
        sendModel.setCmdDes(cmdDes);
        sendModel.setCode("0");
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(sendModel));
    }

    /**
     * Failure reply for the search command 32010, with code "1"; it is sent when the radio config
     * or one of its URLs is missing.
     */
    private void reBackSearchErrorToPhone(String token) {
        MultiScreenSendModel sendModel = new MultiScreenSendModel();
        sendModel.setCmdCode("32010");
        sendModel.setCmdDes("获取搜索结果");
        sendModel.setCode("1");
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(sendModel));
    }


    /**
     * 录播窗口
     */
    private void showVoiceWindow() {
        // Both this method and showPopUpWindow create the window only when none exists, so the
        // text-animation callback comes from whichever ran first. This method's callback waits
        // SHOW_TIME through the handler, while the other calls showResultData at once.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow == null) {
                    popWindow = new VoiceRecognitionPopWindow(BaseActivity.getSearchActivity(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new OnTextAnimFinishListener() {
                        @Override
                        public void hasFinish() {
                            isFinishTextAnim = true;
                            if (isReBack)
                                handler.sendEmptyMessageDelayed(SHOW_RESULT_VIEW, SHOW_TIME);
                        }
                    });
                } else {
                    popWindow.showView();
                }
                // Applies the d_300dp dimension each time the window is shown, whether it was just
                // created or is being reused.
                popWindow.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.d_300dp));
                if (BaseActivity.getSearchActivity().getWindow().getDecorView().getRootView() != null) {
                    try {
                        // Failures from showAtLocation are caught here, unlike in showPopUpWindow.
                        popWindow.showAtLocation(BaseActivity.getSearchActivity().getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * pop
     */
    private void showPopUpWindow() {
        // Shows the same popup for recognition-stage commands, building it if no voice session
        // window exists yet.
        if (BaseActivity.getSearchActivity() == null) return;
        BaseActivity.getSearchActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popWindow == null)
                    popWindow = new VoiceRecognitionPopWindow(BaseActivity.getSearchActivity(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new OnTextAnimFinishListener() {
                        @Override
                        public void hasFinish() {
                            isFinishTextAnim = true;
                            if (isReBack) showResultData();
                        }
                    });
                popWindow.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.d_300dp));
                if (BaseActivity.getSearchActivity().getWindow().getDecorView().getRootView() != null)
                    popWindow.showAtLocation(BaseActivity.getSearchActivity().getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * The fallback when a search gives fewer than one usable result. It requires the radio
     * config's top URL and makes that URL the searchUrl, so the result page would load
     * recommendations.
     */
    private void requestRecommendUrl(final String token) {
        if (voiceSearchRadioModel == null || TextUtils.isEmpty(voiceSearchRadioModel.getTopUrl())) {
            reBackSearchErrorToPhone(token);
            return;
        }
        String url = voiceSearchRadioModel.getTopUrl();
        Log.d(TAG, "search requestRecommendUrl=" + url);
        searchUrl = url;
        DataFetcher.getInstance().getJson(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String method, JSONObject obj) {
                // Cleared before parsing, so a failed parse reports failure instead of reusing old
                // recommendations.
                voiceSearchTopModel = null;
                try {
                    voiceSearchTopModel = JSON.parseObject(obj.toString(), VoiceSearchTopModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (voiceSearchTopModel == null) {
                    sendRecommendResult(token, false, null);
                } else {
                    sendRecommendResult(token, true, voiceSearchTopModel);
                }
            }
        });
    }

    /**
     * 发送搜索返回
     *
     * @param token
     * @param sucker
     * @param voiceSearchTopModel
     */
    private void sendRecommendResult(String token, boolean sucker, VoiceSearchTopModel voiceSearchTopModel) {
        // Replies with code "1" on fetch failure, missing data or an empty list. Otherwise the
        // count is capped at 18 and at most 8 items are sent. Example: 25 assets give searchResult
        // "18" and 8 items, while the full 25 stay in voiceHotSearchAssetsModels. With 5 assets,
        // the count is "5" and 5 items are sent.
        MultiScreenSendModel sendModel = new MultiScreenSendModel();
        sendModel.setCmdCode("32010");
        sendModel.setCmdDes("获取搜索结果");
        sendModel.setSearchKey(receivedMsg);
        if (sucker) {
            sendModel.setCode("0");
            if (voiceSearchTopModel == null || voiceSearchTopModel.getData() == null) {
                sendModel.setCode("1");
            } else {
                List<VoiceSearchAssetsModel> list = voiceSearchTopModel.getData().getAssetsX();
                if (list == null || list.size() <= 0) {
                    sendModel.setCode("1");
                } else {
                    voiceHotSearchAssetsModels = list;
                    ArrayList<MultiScreenSendModel.DataBean> dataBeanList = new ArrayList<>();
                    int size = list.size() < 18 ? list.size() : 18;
                    sendModel.setSearchResult(String.valueOf(size));
                    for (int i = 0; i < size && i < 8; i++) {//最多发送8个
                        MultiScreenSendModel.DataBean dataBean = new MultiScreenSendModel.DataBean();
                        VoiceSearchAssetsModel assetsModel = list.get(i);
                        dataBean.setName(assetsModel.getTitle());
                        dataBean.setPic(assetsModel.getPicUrl());
                        dataBean.setCode(assetsModel.getLayout());
                        dataBean.setURL(assetsModel.getJsonUrl());
                        dataBeanList.add(dataBean);
                        sendModel.setDataRec(dataBeanList);
                    }
                }
            }
        } else {
            sendModel.setCode("1");
        }
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(sendModel));
    }

    /**
     * 所有搜索返回结果
     *
     * @param token
     * @param searchResultList
     */
    private void sendSearchResult(String token, List<Object> searchResultList) {
        // Unlike sendRecommendResult, this sends every item with no cap, under the full count.
        // Star entries take their name from getStarName, asset entries from getTitle.
        if (searchResultList == null) return;
        MultiScreenSendModel sendModel = new MultiScreenSendModel();
        sendModel.setCmdCode("32010");
        sendModel.setCmdDes("获取搜索结果");
        sendModel.setSearchKey(receivedMsg);
        sendModel.setSearchResult(String.valueOf(searchResultList.size()));
        sendModel.setCode("0");
        ArrayList<MultiScreenSendModel.DataBean> dataBeanList = new ArrayList<>();
        for (int i = 0; i < searchResultList.size(); i++) {
            MultiScreenSendModel.DataBean dataBean = new MultiScreenSendModel.DataBean();
            Object o = searchResultList.get(i);
            if (o instanceof VoiceSearchAssetsModel) {
                VoiceSearchAssetsModel model = (VoiceSearchAssetsModel) o;
                dataBean.setName(model.getTitle());
                dataBean.setPic(model.getPicUrl());
                dataBean.setCode(model.getLayout());
                dataBean.setURL(model.getJsonUrl());
            } else if (o instanceof VoiceSearchStarModel) {
                VoiceSearchStarModel model = (VoiceSearchStarModel) o;
                dataBean.setName(model.getStarName());
                dataBean.setCode(model.getLayout());
                dataBean.setPic(model.getPicUrl());
                dataBean.setURL(model.getJsonUrl());
            }
            dataBeanList.add(dataBean);
        }
        sendModel.setData(dataBeanList);
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(sendModel));
    }

    //电源键
    private static final int KEYCODE_POWER = 500;
    //返回键
    private static final int KEYCODE_BACK = 502;
    //菜单键
    private static final int KEYCODE_MENU = 503;
    //音量加
    private static final int KEYCODE_VOLUME_UP = 505;
    //音量减
    private static final int KEYCODE_VOLUME_DOWN = 504;
    //向左
    private static final int KEYCODE_DPAD_LEFT = 506;
    //向右
    private static final int KEYCODE_DPAD_RIGHT = 507;
    //向上
    private static final int KEYCODE_DPAD_UP = 508;
    //向下
    private static final int KEYCODE_DPAD_DOWN = 509;
    //确定
    private static final int KEYCODE_DPAD_CENTER = 510;
    //确定键
    private static final int KEYCODE_DPAD_ENTER = 511;


    /**
     * Can be called repeatedly: it shuts down only a live pool and then clears the reference.
     */
    public void threadShutDown() {
        if (threadPoolUtils != null && !threadPoolUtils.isShutDown()) {
            threadPoolUtils.shutDown();
            threadPoolUtils = null;
        }
    }
}
