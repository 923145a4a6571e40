/*
 * Adapts the login SDK to the IRemoteLogin interface of the remote-business network layer. login()
 * starts the SDK's auto-login through reflection and reports the result both to the network
 * layer's onLoginListener and, if still reachable, to a TvTaoAutoLoginListener. Session validity
 * and nickname come from KernelContext.credentialService, while the in-progress state is read
 * through reflection.
 */
package com.zalriria.common.login;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.util.ReflectionUtils;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;
import com.zalriria.common.login.listener.TvTaoAutoLoginListener;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoReflectionUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TvTaoMtopRemoteLoginImpl implements IRemoteLogin{
    /**
     * Held weakly, so a listener no longer referenced elsewhere stops receiving results without
     * being unregistered.
     */
    private WeakReference<TvTaoAutoLoginListener> autoLoginListenerRef;
    public static final int AutoLoginFail = -100;

    private static final Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();

    /**
     * Log lines from this class are tagged with ReflectionUtils' simple name.
     */
    private static final String logTag = ReflectionUtils.class.getSimpleName();

    public TvTaoMtopRemoteLoginImpl() { }

    /**
     * Replaces any earlier listener; it must be set before a login finishes to receive that
     * result.
     */
    public void setTvTaoAutoLoginListener(TvTaoAutoLoginListener l){
        autoLoginListenerRef = new WeakReference<>(l);
    }

    @Override
    public void login(final onLoginListener listener, boolean showToast) {
        TvBuyLog.i(logTag, "RemoteLoginImpl login mTvTaoAutoLoginListener:" + autoLoginListenerRef);
        final LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                if (listener != null) {
                    listener.onLoginSuccess();
                }

                // Both listeners are notified, the network-layer one first.
                if(autoLoginListenerRef != null && autoLoginListenerRef.get() != null) {
                    TvTaoAutoLoginListener mTvTaoAutoLoginListener = autoLoginListenerRef.get();
                    mTvTaoAutoLoginListener.onSuccess(session);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (listener != null) {
                    // Error code 10003 is reported to the network layer as a cancel; every other
                    // code as a failure.
                    if (i == 10003) {
                        listener.onLoginCancel();
                    } else {
                        listener.onLoginFail();
                    }
                }

                if(autoLoginListenerRef != null && autoLoginListenerRef.get() != null) {
                    TvTaoAutoLoginListener mTvTaoAutoLoginListener = autoLoginListenerRef.get();
                    mTvTaoAutoLoginListener.onFailure(i, s);
                }
            }
        };
        try{
            // autoLogin is invoked by name on a fresh no-arg instance of the service; if one of
            // the three caught exceptions occurs, neither listener is called.
            Class<?> serviceClass = Class.forName("com.ali.auth.third.login.LoginServiceImpl");
            TvTaoReflectionUtil.invoke("com.ali.auth.third.login.LoginServiceImpl", "autoLogin", new String[]{"com.ali.auth.third.core.callback.LoginCallback"}, serviceClass.newInstance(), new Object[]{callback});
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }catch (InstantiationException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSessionValid() {
        // Delegates to the SDK credential service.
        return KernelContext.credentialService.isSessionValid();
    }

    @Override
    public boolean isLogining() {
        try{
            Class<?> statusClass = Class.forName("com.ali.auth.third.login.util.LoginStatus");
            // A fresh LoginStatus instance is queried; a result that is not a Boolean, or any
            // exception, yields false.
            Object result = ReflectionUtils.invoke("com.ali.auth.third.login.util.LoginStatus", "isLogining", (String[]) null, statusClass.newInstance(), (Object[]) null);
            if(result != null && result instanceof Boolean){
                return (Boolean)result;
            }
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LoginContext getLoginContext() {
        LoginContext loginContext = new LoginContext();
        try {
           // Any exception while reading the session leaves nickname unset, so a LoginContext is
           // still returned rather than an error.
           String nick = KernelContext.credentialService.getSession().nick;
            loginContext.nickname = nick;
        } catch(Exception e) {
        }
        return loginContext;
    }
}
