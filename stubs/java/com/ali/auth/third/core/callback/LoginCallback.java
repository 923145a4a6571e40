// Stand-in for the sign-in SDK's login callback (com.ali.auth.third.core.callback.LoginCallback, outside code).
package com.ali.auth.third.core.callback;

import com.ali.auth.third.core.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
