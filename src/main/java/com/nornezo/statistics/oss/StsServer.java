/*
 * Obtains temporary OSS credentials through the STS AssumeRole API and returns them through a
 * listener. requestToken queues fetchToken on a single-thread executor, guarded by the
 * loadingToken flag so overlapping requests are dropped. fetchToken signs the call with the
 * long-lived key pair held in the shared StsCredentials object, writes the temporary key, secret,
 * security token and fetch time back into that same object, and then notifies StsServerInterface.
 * isTokenExpired reads the stored fetch time to decide whether a new request is due.
 */
package com.nornezo.statistics.oss;

import android.util.Log;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.http.ProtocolType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.sts.model.v20150401.AssumeRoleRequest;
import com.aliyuncs.sts.model.v20150401.AssumeRoleResponse;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StsServer {
    static String TAG = "StsServer";
    static ProtocolType protocol = ProtocolType.HTTPS;
    /**
     * JSON policy sent with AssumeRole as the session policy, so the issued credentials can use at
     * most the GetBucket, PutObject and GetObject actions, on any OSS resource.
     */
    static String policy = "{\n"+
                                    "    \"Version\": \"1\", \n"+
                                    "    \"Statement\": [\n"+
                                    "        {\n"+
                                    "            \"Action\": [\n"+
                                    "                \"oss:GetBucket\", \n"+
                                    "                \"oss:PutObject\", \n"+
                                    "                \"oss:GetObject\" \n"+
                                    "            ], \n"+
                                    "            \"Resource\": [\n"+
                                    "                \"acs:oss:*:*:*\"\n"+
                                    "            ], \n"+
                                    "            \"Effect\": \"Allow\"\n"+
                                    "        }\n"+
                                    "    ]\n" +
                                    "}";

    final int tokenLifetimeSec = 15 * 60;
    StsCredentials credentials;
    Runnable refreshTask;
    ExecutorService executor;
    StsServerInterface listener;
    boolean loadingToken;

    /**
     * Invoked on the executor thread with the same credentials object given to the constructor,
     * now holding the temporary values.
     */
    public interface StsServerInterface {
        void getTokenSuccess(StsCredentials c);
    }

    /**
     * 初始化Sts服务端对象
     */
    public StsServer(StsCredentials stsCredentials, StsServerInterface listener)  {
        this.listener = listener;
        this.credentials = stsCredentials;
        refreshTask = new Runnable() {

            @Override
            public void run() {
                fetchToken();
            }
        };
        executor = Executors.newSingleThreadExecutor();
    }

    public void requestToken() {
        // While a fetch is queued or running, further calls return at once; fetchToken clears the
        // flag on both its success and ClientException paths.
        if (loadingToken) {
            Log.e(TAG, "is loading token !");
            return;
        }
        loadingToken = true;
        executor.execute(refreshTask);
    }

    /**
     * Missing credentials or fetch time, non-positive timestamps, a fetch time equal to or later
     * than now, and an age over 15 minutes all count as expired; e.g. fetched at 1,000,000 ms and
     * checked at 1,900,001 ms gives an age of 900,001 > 900,000, so a refresh is due.
     */
    public boolean isTokenExpired() {
        long now = new Date().getTime();
        if ((credentials == null) || (credentials.getStsTime() == null)) {
            return true;
        } else if (now <= 0 || credentials.getStsTime() <= 0
                || now - credentials.getStsTime() <= 0
                //15分钟过期
                || now - credentials.getStsTime() > 1000 * 60 * 15) {
            return true;
        }
        return false;
    }

    private void fetchToken() {

        try {
            // 构造default profile
            DefaultProfile profile = DefaultProfile.getProfile("cn-hangzhou",
                    credentials.getAccessKeyId(),
                    credentials.getAccessKeySecret());
            // 构造default client
            DefaultAcsClient client = new DefaultAcsClient(profile);
            final AssumeRoleRequest request = new AssumeRoleRequest();
            request.setVersion("");
            request.setMethod(MethodType.POST);
            request.setProtocol(protocol);
            request.setRoleArn(credentials.getRoleArn());
            request.setRoleSessionName(credentials.getRoleSessionName());
            request.setPolicy(policy);
            final AssumeRoleResponse response = client.getAcsResponse(request);
            Log.i(TAG, "Expiration: " + response.getCredentials().getExpiration());
            Log.i(TAG, "Access Key Id: " + response.getCredentials().getAccessKeyId());
            credentials.setTempAccessKeyId(response.getCredentials().getAccessKeyId());
            credentials.setTempAccessKeySecret(response.getCredentials().getAccessKeySecret());
            credentials.setSecurityToken(response.getCredentials().getSecurityToken());
            long stsTime = new Date().getTime();
            Log.e(TAG, "setStsTime =" + stsTime);
            credentials.setStsTime(stsTime);
            // The flag is cleared before the listener runs, so the listener may call requestToken
            // again straight away.
            loadingToken = false;
            listener.getTokenSuccess(credentials);
        } catch (ClientException e) {
            // On a client error only the code and message are logged; the listener is not called
            // and the credentials keep their previous temporary values.
            loadingToken = false;
            Log.e(TAG, "StsServer Failed to get a token.");
            Log.e(TAG, "StsServer Error code: " + e.getErrCode());
            Log.e(TAG, "StsServer Error message: " + e.getErrMsg());
        }

    }


}
