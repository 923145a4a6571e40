// Stand-in for the sign-in SDK's login after SMS verification (com.ali.auth.third.login.task.LoginByIVTokenTask):
// asks the sign-in service of stubs/ (POST auth/ivlogin with its arguments -> the user, as
// CredentialManager.signIn reads it).
package com.ali.auth.third.login.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;

public class LoginByIVTokenTask extends AsyncTask<String, Void, Session> {
    private final LoginCallback callback;

    public LoginByIVTokenTask(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Session doInBackground(String... params) {
        return CredentialManager.INSTANCE.signIn(CredentialManager.post("ivlogin", String.join("&", params)));
    }

    @Override
    protected void onPostExecute(Session session) {
        if (session != null) callback.onSuccess(session);
        else callback.onFailure(10004, null);
    }
}
