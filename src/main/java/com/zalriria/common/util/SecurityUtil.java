/*
 * Provides a lazily created singleton that wraps three security SDK calls: a UMID token, a
 * security-body string built from a payload, and a simulator check. init must be called first to
 * store a weakly held Context. Each call fetches SecurityGuardManager for that Context. Every
 * failure is logged and turned into an empty string or false.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.lang.ref.WeakReference;

/**
 * 安全与防风控
 */
public class SecurityUtil {
    /**
     * Weak, so the singleton does not keep the Context alive. It is null until init runs.
     */
    private WeakReference<Context> contextRef;
    private static SecurityUtil instance = null;

    /**
     * Created on first call, without locking.
     */
    public static SecurityUtil getInstance() {
        if (instance == null) {
            instance = new SecurityUtil();
        }
        return instance;
    }

    public void init(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * 获得umtoken
     */
    public String getUmToken() {
        // Before init, returns "" without touching the SDK.
        if (contextRef == null) return "";
        try {
            Context context = contextRef.get();
            SecurityGuardManager man = SecurityGuardManager.getInstance(context);
            // The argument 0 is passed to the SDK as given.
            String token = man.getUMIDComp().getSecurityToken(0);
            return token;
        } catch (SecException e) {
            int errorCode = e.getErrorCode();
            String msg = e.getMessage();
            Log.e("SecurityUtil", "getUmToken is errorCode : " + errorCode + " ，errorMessage : " + msg);
        } catch (Throwable throwable) {
            Log.e("SecurityUtil", "getUmToken is error : " + throwable.toString());
        }
        return "";
    }

    /**
     * 获得wua
     */
    public String getWua(String payload, String environment) {
        if (contextRef == null) return "";
        try {
            Context context = contextRef.get();
            SecurityGuardManager man = SecurityGuardManager.getInstance(context);
            // payload and environment are forwarded as given. The remaining four arguments are
            // null, null, 0 and 0.
            String wua = man.getSecurityBodyComp().getSecurityBodyDataEx(payload, environment, null, null, 0, 0);
            return wua;
        } catch (SecException e) {
            int errorCode = e.getErrorCode();
            String msg = e.getMessage();
            Log.e("SecurityUtil", "getWua is errorCode : " + errorCode + " ，errorMessage : " + msg);
        } catch (Throwable throwable) {
            Log.e("SecurityUtil", "getWua is error : " + throwable.toString());
        }
        return "";
    }

    /**
     * 模拟检测
     */
    public boolean isSimulator() {
        // Returns false both before init and on any error, so false does not tell "not a
        // simulator" apart from "check failed".
        if (contextRef == null) return false;
        try {
            Context context = contextRef.get();
            SecurityGuardManager man = SecurityGuardManager.getInstance(context);
            boolean isSimulator = man.getSimulatorDetectComp().isSimulator();
            return isSimulator;
        } catch (SecException e) {
            int errorCode = e.getErrorCode();
            String msg = e.getMessage();
            Log.e("SecurityUtil", "isSimulator is errorCode : " + errorCode + " ，errorMessage : " + msg);
        } catch (Throwable throwable) {
            Log.e("SecurityUtil", "isSimulator is error : " + throwable.toString());
        }
        return false;
    }
}
