/*
 * A process-wide facade that forwards each call to its one UpmImpl through the IUpmInterface type.
 * getInstance creates the object on first use, always as an AuthSDK. init hands the application
 * context and AuthConfig to UpmImpl once. Most methods pass their parameters and listener through
 * unchanged; only queryPriceInfo reshapes the answer.
 */
package com.nornezo.authsdk;

import android.content.Context;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.XHYYJEnquiryResult;
import com.nornezo.module.http.IDecryptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and user sign-in and billing queries of both apps, run by UpmImpl. AuthSDK is the same
 * object under the player SDK's name.
 */
public class AuthManager {

    /**
     * Created lazily under the class lock and always an AuthSDK, which is why AuthSDK.getInstance
     * can cast it.
     */
    private static AuthManager instance;

    private final IUpmInterface upm = new UpmImpl();
    private boolean inited = false;

    /**
     * Package-private, so outside this package instances come only from getInstance.
     */
    AuthManager() {
    }

    public static AuthManager getInstance() {
        synchronized (AuthManager.class) {
            if (instance == null) {
                instance = new AuthSDK();
            }
            return instance;
        }
    }

    public static AuthManager a() {
        return getInstance();
    }

    /** The first call sets the context and the UPM settings; later calls keep them. */
    public synchronized void init(Context context, AuthConfig config) {
        // A second init returns at once, even with another config, so the first settings stay for
        // the life of the process.
        if (inited) {
            return;
        }
        upm.init(context.getApplicationContext(), config);
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public String getValue(String key) {
        return upm.getValue(key);
    }

    public void saveValue(String key, String value) {
        upm.saveValue(key, value);
    }

    public boolean isDeviceRegister() {
        return upm.isRegister();
    }

    public void deviceRegister(AuthListener listener) {
        upm.register(listener);
    }

    public boolean isDeviceLogin() {
        return upm.isLogin();
    }

    /** Registers the device first when it has no deviceId yet. */
    public void deviceLogin(AuthListener listener) {
        upm.login(listener);
    }

    public void reletToken(Map<String, ?> params, AuthListener listener) {
        // The copy turns a Map<String, ?> into the Map<String, Object> that the interface takes;
        // changes made to params afterwards don't reach the call.
        upm.reletToken(new HashMap<String, Object>(params), listener);
    }

    public void userLogout(Map<String, Object> params, AuthListener listener) {
        upm.userLogout(params, listener);
    }

    public void queryPrice(Map<String, Object> params, AuthListener listener) {
        upm.queryPrice(params, listener);
    }

    /** The price of a resource (queryPrice) as an activity page shows it: price, original price, free time. */
    public void queryPriceInfo(Map<String, Object> params, final AuthListener listener) {
        upm.queryPrice(params, new AuthListener() {
            @Override
            public void result(int code, String message, Object data) {
                // A failure, or a success without a PriceInfo, reaches the caller with data null.
                // For example, code 0 with another data type gives result(0, message, null).
                if (code != 0 || !(data instanceof PriceInfo)) {
                    listener.result(code, message, null);
                    return;
                }
                PriceInfo price = (PriceInfo) data;
                XHYYJEnquiryResult result = new XHYYJEnquiryResult();
                result.setPrice(price.getPrice());
                result.setOriginalPrice(price.getOriginalPrice());
                // The rest time is cast to int for the result's field.
                result.setRemainingFreeWatchTime((int) price.getRestTime());
                // The listener is called inside UpmImpl's callback, so on the thread that UpmImpl
                // answers on; a null listener throws there.
                listener.result(0, message, result);
            }
        });
    }

    public void queryResourceType(Map<String, Object> params, AuthListener listener) {
        upm.queryResourceType(params, listener);
    }

    public void queryPlanValidity(Map<String, Object> params, AuthListener listener) {
        upm.queryPlanValidity(params, listener);
    }

    public void queryOrderPlanByCategoryBizId(Map<String, Object> params, AuthListener listener) {
        upm.queryOrderPlanByCategoryBizId(params, listener);
    }

    public void verifyUserIsAdFree(AuthListener listener) {
        upm.verifyUserIsAdFree(listener);
    }

    /**
     * Returns UpmImpl's CipherImpl under the IDecryptInterface type.
     */
    public IDecryptInterface getEncryptImpl() {
        return upm.getEncryptImpl();
    }
}
