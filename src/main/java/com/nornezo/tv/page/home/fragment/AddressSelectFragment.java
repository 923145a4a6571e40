/*
 * Shows a dialog pinned to the bottom of the screen. In it the user can pick a province, city and
 * area by hand, or view a code image fetched from the server while the fragment polls the server
 * every two seconds for the location it holds for this device. initEvent fills the picker from the
 * fragment arguments, requests the code image and starts resetLoop. Each poll tick calls
 * getLocationByIp, whose reply advances requestCount. A reply with a different location saves it
 * through saveLocation and closes the dialog. After 30 unchanged replies the image gives way to a
 * refresh prompt and polling stops until a key press restarts it.
 */
package com.nornezo.tv.page.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.model.WeatherModel;
import com.nornezo.tv.page.home.widget.AddressSelectConstraintLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.config.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.nornezo.ad.vast.util.Md5Utils;
import sta.util.StringUtils2;

public class AddressSelectFragment extends DialogFragment {
    protected Unbinder unbinder;
    public boolean isSavedInstanceState = false;
    protected Activity mActivity;

    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.tv_code_desc)
    TextView tvCodeDesc;
    @BindView(R.id.address_select)
    AddressSelectConstraintLayout addressSelect;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_code_reset)
    ImageView ivCodeReset;
    @BindView(R.id.im_code_border)
    ImageView imCodeBorder;
    @BindView(R.id.im_refresh)
    ImageView imRefresh;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;

    /**
     * Both ids are read once, when the fragment is constructed, and go into every request body and
     * into the save signature.
     */
    String tvId = AuthManager.getInstance().getValue("tvid");
    String userKey = AuthManager.getInstance().getValue("userKey");
    /**
     * Shared JSON header for the code image, time and save requests; it is built in initEvent, so
     * those requests must not run before it.
     */
    Map<String, String> header = null;
    private Disposable disposable = null;
    /**
     * Counts poll replies of any outcome, starting at 1; resetLoop stops polling once it passes
     * 31, and getLocationByIp shows the refresh prompt when it reads exactly 30.
     */
    private int requestCount = 1;
    /**
     * Millisecond timestamp that saveLocation sends and signs; it starts as the local clock at
     * construction and is replaced by each successful server time reply.
     */
    private long currentTime = System.currentTimeMillis();
    /**
     * Set when a save reply carries a data object; that reply already posted the weather notice,
     * so onDismiss does not post another.
     */
    boolean isClickUpdate = false;
    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 2000;
    private String province;
    private String city;
    private String area;
    /**
     * Set before an IP-driven save so the key listener no longer restarts polling while the dialog
     * closes.
     */
    private boolean isLocationUpdate = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_select, container, false);
        unbinder = ButterKnife.bind(this, view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The code image is INVISIBLE only while the refresh prompt is shown. In that
                // state the first key event restores the image, resets the count, starts a new
                // polling loop and consumes the key. Any other key event returns false and is left
                // to the dialog.
                if (ivCode.getVisibility() == View.INVISIBLE) {
                    if(!isLocationUpdate) {
                        ivCode.setVisibility(View.VISIBLE);
                        imCodeBorder.setVisibility(View.INVISIBLE);
                        imRefresh.setVisibility(View.INVISIBLE);
                        tvRefresh.setVisibility(View.INVISIBLE);
                        ivCodeReset.setVisibility(View.INVISIBLE);
                        requestCount = 1;
                        resetLoop();
                        return true;
                    }
                }

                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // A non-null bundle means the fragment is being recreated; the flag is only set here.
        if (savedInstanceState != null) {
            this.isSavedInstanceState = true;
        }
        initEvent();

    }

    private void initEvent() {
        // Without arguments, province, city and area stay null and the picker keeps its own
        // defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            province = bundle.getString("province");
            city = bundle.getString("city");
            area = bundle.getString("area");
            addressSelect.setPosition(province, city, area);
        }
        // Built before initNetData, which sends this header.
        header = new HashMap<>();
        header.put("Content-Type", "application/json");
        initNetData();
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Ignores clicks closer than TIME_INTERVAL apart, e.g. a click at 5000 ms after
                // one at 4000 ms gives 1000, which is not above 2000, so it is dropped.
                if (time - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = time;
                    String province = addressSelect.getProvince();
                    String city = addressSelect.getCity();
                    String area = addressSelect.getArea();
                    saveLocation(province, city, area);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Polling starts only after the picker, header and listeners are set up.
        resetLoop();
    }

    private void resetLoop() {
        // The first tick comes two seconds after subscribing; ticks are counted on an io thread
        // but handled on the main thread, where the views are changed.
        disposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        // 5 * 6 + 1 is 31, so the loop stops on the first tick after requestCount
                        // reaches 32; replies, not ticks, advance the count.
                        if (requestCount > 5 * 6 + 1) {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                                disposable = null;
                            }
                        } else {
                            getLocationByIp();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // An error in the tick stream ends polling; only the key listener starts a
                        // new loop.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
    }

    private void saveLocation(final String pro, final String c, final String ar) {
        // The time request is asynchronous; its reply updates currentTime for later saves, while
        // this save signs and sends the value stored now.
        getTimeData();
        StringBuffer buffer = new StringBuffer();
        // Signed string lists the fields in alphabetical order, area, city, province, timeLong,
        // tvId, userKey, then the key, e.g. "area=A&city=C&province=P&timeLong=1000&tvId=…".
        buffer.append("area=").append(ar).append("&city=").append(c).append("&province=")
                .append(pro).append("&timeLong=").append(currentTime)
                .append("&tvId=").append(tvId).append("&userKey=")
                .append(userKey).append("&key=").append("YOUR_SIGN_KEY");
        // The lowercase hex MD5 of that string is sent as sign next to the same plain values, so
        // each value in params must match the one in the string.
        String sign = Md5Utils.md5(buffer.toString()).toLowerCase();
        Map<String, Object> params = new HashMap<>();
        params.put("tvId", tvId);
        params.put("userKey", userKey);
        params.put("timeLong", currentTime);
        params.put("sign", sign);
        params.put("province", pro);
        params.put("city", c);
        params.put("area", ar);
        // A reply with errCode 1013 resubmits the same address, which fetches the time again
        // first.
        DataFetcher.getInstance().postJson(ApiUrls.COLLECT_BY_HAND_URL, null, header, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errCode, String retMsg, JSONObject data) {
                if (errCode == 0) {
                    JSONObject dataBean = null;
                    try {
                        dataBean = data.optJSONObject("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataBean != null) {
                        //地址信息保存成功
                        isClickUpdate = true;
                        WeatherModel.WeatherNoticeBean bean = new WeatherModel.WeatherNoticeBean();
                        EventBus.getDefault().post(bean);
                        dismiss();
                    }
                }else if(errCode == 1013){
                    //错误码1013时,用本次提交的地址重新提交
                    saveLocation(pro, c, ar);
                }

            }
        });
    }

    private void getLocationByIp() {
        // The ip field is filled from TVApp.channelCode as it stands.
        final String ip = TVApp.channelCode;
        Map<String, Object> params = new HashMap<>();
        params.put("tvId", tvId);
        params.put("userKey", userKey);
        params.put("ip", ip);

        // Builds its own header, so polling does not depend on the field built in initEvent.
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        DataFetcher.getInstance().postJson(ApiUrls.COLLECT_BY_IP_URL, null, header, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errCode, String retMsg, JSONObject data) {
                if (errCode == 0) {
                    WeatherModel.LocationDataBean dataBean = null;
                    try {
                        // A parse failure leaves dataBean null, so that reply only advances the
                        // count.
                        dataBean = JSON.parseObject(data.toString(), WeatherModel.LocationDataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataBean != null && dataBean.getData() != null) {
                        WeatherModel.LocationDataBean.DataBean data1 = dataBean.getData();
                        // All three parts must be non-empty; otherwise nothing changes except the
                        // count.
                        if (!StringUtils2.isEmpty(data1.getProvince()) && !StringUtils2.isEmpty(data1.getCity()) && !StringUtils2.isEmpty(data1.getArea())) {
                            // Compares against the address passed in as arguments; a null argument
                            // here would throw before the count is advanced.
                            if (!province.equals(data1.getProvince()) || !city.equals(data1.getCity()) || !area.equals(data1.getArea())) {
                                isLocationUpdate = true;
                                // The dialog closes right away without waiting for the save reply;
                                // that reply can still post a notice after the dismiss.
                                saveLocation(data1.getProvince(), data1.getCity(), data1.getArea());
                                if (disposable != null && !disposable.isDisposed()) {
                                    disposable.dispose();
                                    disposable = null;
                                }
                                dismiss();
                            } else {
                                // With the count starting at 1, the 30th unchanged reply reads 30,
                                // about a minute of polling when replies keep pace with the ticks,
                                // and swaps the code image for the refresh prompt.
                                if (requestCount == 6 * 5) {

                                    ivCode.setVisibility(View.INVISIBLE);
                                    imCodeBorder.setVisibility(View.VISIBLE);
                                    imRefresh.setVisibility(View.VISIBLE);
                                    tvRefresh.setVisibility(View.VISIBLE);
                                    ivCodeReset.setVisibility(View.VISIBLE);
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs for every reply, including errors and empty locations.
                requestCount++;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so no more location requests go out after the fragment is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Lets a recreated dialog start counting from 1 again.
        requestCount = 1;

    }

    private void initNetData() {
        //请求获取图片
        Map<String, Object> params = new HashMap<>();
        params.put("tvId", tvId);
        params.put("userKey", userKey);
        DataFetcher.getInstance().postJson(ApiUrls.QR_MSG_URL, null, header, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errCode, String retMsg, JSONObject data) {
                if (errCode == 0) {
                    String dataBean = null;
                    try {
                        // The image arrives as a Base64 string in the data field.
                        dataBean = data.optString("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // ivCode becomes null after unbind, so a reply that comes after the view is
                    // destroyed is dropped.
                    if (dataBean != null && ivCode != null) {
                        //创建bitmap
                        byte[] decode2 = Base64.decode(dataBean, Base64.DEFAULT);
                        Bitmap bitmap2 = BitmapFactory.decodeByteArray(decode2, 0, decode2.length);
                        ivCode.setImageBitmap(bitmap2);
                    }
                }
            }
        });
    }

    /**
     * 获取时间戳
     */
    private void getTimeData() {
        //请求获取时间
        Map<String, Object> params = new HashMap<>();
        params.put("tvId", tvId);
        params.put("userKey", userKey);
        DataFetcher.getInstance().postJson(ApiUrls.SYS_TIME_URL, null, header, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errCode, String retMsg, JSONObject data) {
                if (errCode == 0) {
                    try {
                        currentTime = data.optLong("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onDismiss(@androidx.annotation.NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts a notice for closes where no save reply has posted one, such as Cancel or Back.
        if (!isClickUpdate) {
            WeatherModel.WeatherNoticeBean bean = new WeatherModel.WeatherNoticeBean();
            EventBus.getDefault().post(bean);
            LogManager.error("tag", "dismiss");
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent background, bottom gravity and full screen width make the dialog a
        // full-width strip along the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }
}
