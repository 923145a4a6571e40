/*
 * Shows the user's login state, VIP status and coin balance, and opens web pages or a login dialog
 * from its focusable entries. Each resume runs updateLoginState, which treats the user as logged
 * in when UserUtils accepts the stored header URL; only then are the buttons, avatar, VIP text and
 * coin request shown. The coin balance comes from a Retrofit call that runs on the IO scheduler
 * and is observed on the main thread. A successful login stores VIP values in AuthSDK, redraws the
 * page if the fragment is still added, and posts LoadingSucceedEvent. Focus is handed back to the
 * owner through uiListener.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;
import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.UserInfoResultBean;
import com.nornezo.cs.model.VipStateModel;
import com.nornezo.cs.mvp.model.UserInfoServletBean;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.UserCenterDataInterface;
import com.nornezo.cs.retrofit.UserInfoQueryService;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import sta.util.PreferenceHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentUserCenter extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;

    private SimpleDraweeView avatarImage;
    private TextView nameText;
    private TextView statusText;
    private TextView statusDetailText;
    private TextView vipText;
    private TextView signText;
    private TextView goldText;
    private ImageView vipRulesIcon;
    private ImageView goldStoreIcon;

    private LinearLayout buttonLayout;
    private FrameLayout loginLayout;
    private FrameLayout vipLayout;
    private FrameLayout signLayout;
    private FrameLayout goldLayout;
    private AuthSDK authSdk;
    private OnItemFocusChangeUIListener uiListener;
    /**
     * Built on the first getCoinState call and reused by later calls.
     */
    private UserInfoQueryService userInfoService;
    /**
     * Recomputed from UserUtils each time the logged-in state is drawn.
     */
    private boolean isVip;
    /**
     * Created only while still null, so it survives the view being rebuilt.
     */
    private UserCenterDataInterface userCenterService;

    public FragmentUserCenter() {
    }

    /**
     * Neither parameter is put into the bundle; the fragment gets empty arguments.
     */
    public static FragmentUserCenter newInstance(String  param1, String param2) {
        FragmentUserCenter fragment = new FragmentUserCenter();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_center, container, false);
        // Captured once per view creation; the click, login and preference code use it.
        context = getContext();
        initViews();
        if(userCenterService == null){
            userCenterService = RetrofitManager.getInstance().getRetrofit().create(UserCenterDataInterface.class);
        }
        return rootView;
    }

    private void initViews() {
        avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_header);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        statusDetailText = (TextView) rootView.findViewById(R.id.tv_status_detail);
        loginLayout = (FrameLayout) rootView.findViewById(R.id.layout_login);
        vipText = (TextView) rootView.findViewById(R.id.tv_vip);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        goldText = (TextView) rootView.findViewById(R.id.tv_gold);

        buttonLayout = (LinearLayout) rootView.findViewById(R.id.layout_btn);

        vipLayout = (FrameLayout) rootView.findViewById(R.id.layout_vip);
        signLayout = (FrameLayout) rootView.findViewById(R.id.layout_sign);
        goldLayout = (FrameLayout) rootView.findViewById(R.id.layout_gold);
        vipRulesIcon = (ImageView) rootView.findViewById(R.id.iv_vip_rules);
        goldStoreIcon = (ImageView) rootView.findViewById(R.id.iv_gold_store);

        loginLayout.setOnClickListener(this);
        vipRulesIcon.setOnClickListener(this);
        goldStoreIcon.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);

        loginLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key down, left hands focus to the owner and consumes the key. With no
                // listener set, the key keeps default navigation.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(uiListener != null){
                        uiListener.onItemRequestFocus();
                        return true;
                    }

                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so a state changed on other pages shows when this one returns.
        updateLoginState();
    }


    private void updateLoginState() {
        if(authSdk == null){
            authSdk = AuthSDK.getInstance();
        }
        // The stored header URL decides the login state: UserUtils.isUserLoaded on it picks the
        // branch below.
        String headerUrl= PreferenceHelper.getString(context, "usercenter","headUrl");

        if (UserUtils.isUserLoaded(headerUrl)) {//user已登录
            buttonLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // The name line shows the phone value kept by AuthSDK.
            nameText.setText(authSdk.getValue("phone"));
            FrescoImageFetcherModule.setRouteDisplayImager(avatarImage, headerUrl);
            //获取金币数
            getCoinState();

            statusDetailText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.vip_status);
            // For a VIP, the detail line is the expiring date followed by the expire string, and
            // the button offers renewal. Otherwise the detail line shows the no-VIP status and the
            // button offers opening VIP.
            isVip = UserUtils.checkIsVipBoolen();
            if (isVip) {
                statusDetailText.setText(UserUtils.getVipExpiringDate() +getString(R.string.expire));
                vipText.setText(getString(R.string.renewal_vip));
            } else {
                statusDetailText.setText(R.string.vip_status_no_vip);
                vipText.setText(getString(R.string.open_vip));
            }
        }else {//未登录
            // When logged out, only the avatar, the status lines and which layout is visible
            // change; the name and coin text keep what they last showed.
            avatarImage.setImageResource(R.drawable.ic_user_center_unlogin);
            statusDetailText.setVisibility(View.GONE);
            statusText.setText(R.string.login_tips);
            buttonLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts an asynchronous request for the coin balance, keyed by the AuthSDK userKey value. The
     * service is built lazily with the base URL from BuilderTypeManager, Gson conversion and an
     * RxJava 2 call adapter.
     */
    public void getCoinState() {
        if(userInfoService == null){
            userInfoService = new Retrofit.Builder()
                    //设置域名地址
                    .baseUrl(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getQUERY_USER_INFO_BASE_URL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(UserInfoQueryService.class);
        }
        // The request runs on the IO scheduler and its result is observed on the main thread, so
        // updateCoinText may set goldText directly.
        userInfoService.getUserInfo(new UserInfoServletBean(AuthSDK.getInstance().getValue("userKey"),3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Object o) {
                // The raw Observer delivers an Object, which is cast here to UserInfoResultBean.
                updateCoinText((UserInfoResultBean) o);
            }

            public void updateCoinText(@NonNull UserInfoResultBean loginResultBean) {
                // A null result or missing data leaves the gold text unchanged.
                if (loginResultBean == null || loginResultBean.getData() == null) {
                    return;
                }
                String curPoint;
                // Values below 99999999 show exactly, e.g. 12345 gives "12345"; 99999999 and above
                // show "99999999+".
                if(loginResultBean.getData().getCurPoint()<99999999){
                    curPoint = "" + loginResultBean.getData().getCurPoint();//为0时应该显示0
                }else{
                    curPoint = "99999999+";
                }

                goldText.setText(curPoint);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // Failures are only logged, and the gold text keeps its previous value.
                WLog.e("FragmentUserCenter", "getCoinState onError: "+e.toString());
            }

            @Override
            public void onComplete() {
                Log.d("FragmentUserCenter", "onComplete() called with: getCoinState");
            }
        });

    }

    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener listener) {
        this.uiListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The VIP entry opens a fixed URL through the activity with no intent. The gold store,
        // sign and gold entries go through openUrl and so carry the device-type extra.
        switch (v.getId()) {
            case R.id.layout_login:
                showLoginDialog();
                break;
            case R.id.iv_vip_rules:
                startActivity(new Intent(context,VipDetailActivity.class));
                break;
            case R.id.iv_gold_store:
                // Each of these page URLs joins BuildType.HTTP_USER, the site id and a page path.
                openUrl(BuildType.HTTP_USER+"/business/"+BuildType.SITE_ID+"/jsp/business/mall.jsp?");
                break;
            case R.id.layout_vip:
                String url  = "http://vip.provider.example/business/2002/jsp/business/allProducts.jsp";
                IntentMap.startIntent(getActivity(), null, "Wasu_UserCenter", url, null);
                break;
            case R.id.layout_sign:
                openUrl(BuildType.HTTP_USER+"/business/"+BuildType.SITE_ID+"/jsp/business/SignIn.jsp?");
                break;
            case R.id.layout_gold:
                openUrl(BuildType.HTTP_USER+"/business/"+BuildType.SITE_ID+"/jsp/business/gold.jsp?");
                break;
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent();
        // Each page opened here carries the DEVICE_TYPE extra set to "cs".
        intent.putExtra(IntentConstant.DEVICE_TYPE.value(), "cs");
        IntentMap.startIntent(context, intent, "Wasu_UserCenter", url, null);
    }

    /**
     * The login dialog comes from the component factory with BuildType.loginurl. Success starts a
     * VIP refresh and sends the log-on behaviour request without waiting for that refresh; failure
     * shows a toast.
     */
    private void showLoginDialog() {
        WasuCompFactory compFactory = new WasuCompFactory();
        DialogLogin dialog = compFactory.createUniLogin(context, BuildType.loginurl);
        dialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean loginState) {
                if (loginState) {
                    UserUtils.updateWasuVip(new RequestParams.RequestListener() {
                        @Override
                        public boolean onResponse(int i, String s, int i1, Object o) {

                            // The response string is parsed as VipStateModel. A null parse is
                            // logged, but the page update and the event below still run.
                            VipStateModel vipStateModel = JsonUtil.fromJson(s,  VipStateModel.class);
                            if(vipStateModel!=null){
                                if(vipStateModel.getUpmInfo()!=null&&vipStateModel.getUpmInfo().getPlanAndCategoryBOs()!=null&&vipStateModel.getUpmInfo().getPlanAndCategoryBOs().size()>0){
                                    for(VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity planAndCategoryBOsEntity:vipStateModel.getUpmInfo().getPlanAndCategoryBOs()){
                                        // Each plan whose business id equals the fixed id,
                                        // ignoring case, overwrites the stored vipState with its
                                        // ad-free flag and vipExpireTime with its expire time.
                                        // With several matches the last one wins; with none, the
                                        // stored values stay as they were.
                                        if(planAndCategoryBOsEntity!=null&&"40814315811460000001283".equalsIgnoreCase(planAndCategoryBOsEntity.getObjectBizId())){
                                            WLog.d("FragmentUserCenter", planAndCategoryBOsEntity.getObjectName() + planAndCategoryBOsEntity.getObjectBizId() + planAndCategoryBOsEntity.getExpireTime() + planAndCategoryBOsEntity.getType());
                                            AuthSDK.getInstance().saveValue("vipState", String.valueOf(planAndCategoryBOsEntity.getAdFree()));
                                            AuthSDK.getInstance().saveValue("vipExpireTime", String.valueOf(planAndCategoryBOsEntity.getExpireTime()));
                                        }
                                    }
                                }
                            }else{
                                WLog.e("FragmentUserCenter", "getUserVipState return String--->null");
                            }
                            //更新UI (a page left meanwhile is refreshed by onResume when it comes back)
                            if (isAdded()) {
                                updateLoginState();
                                // After the redraw, focus moves to the sign entry.
                                signLayout.requestFocus();
                            }
                            // Posted on every response, whether or not parsing succeeded and
                            // whether or not the fragment is still added.
                            EventBus.getDefault().post(new LoadingSucceedEvent());
                            return false;
                        }
                    });
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);

                } else {
                    Toast.makeText(FragmentUserCenter.this.getActivity(), "登录失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Prefers the login entry when it is visible, otherwise the VIP entry. Returns false when
     * neither is visible or the views are not built yet.
     */
    public boolean loginRequestFocus(){
        if(loginLayout!=null&&loginLayout.getVisibility()==View.VISIBLE){
            loginLayout.requestFocus();
            return true;
        }else if(vipLayout!=null&&vipLayout.getVisibility()==View.VISIBLE){
            vipLayout.requestFocus();
            return true;
        }
        return false;
    }
}
