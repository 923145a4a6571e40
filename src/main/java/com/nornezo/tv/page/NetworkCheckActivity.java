/*
 * Screen that tests the connection in three hops, TV to router, router to internet, internet to
 * server, lighting or darkening each icon and link line as it goes. The first hop is a synchronous
 * check of the active network; each later hop is a CheckServerContentTask whose onPostExecute, on
 * the main thread, starts the next, so only one task runs at a time. The internet hop tries ping
 * first and falls back to HTTP. A failure ends the chain with an error text and the back and retry
 * buttons; retry reruns everything from startCheck.
 */
package com.nornezo.tv.page;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.NetworkCheckLinkLine;

import app.config.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@Route("NetworkCheck")
public class NetworkCheckActivity extends FragmentActivity {
    /**
     * Used only when AppConfig.internetCheckUrl is null.
     */
    private static final String BAI_DU = "https://www.baidu.com";
    @BindView(R.id.ic_tv)
    ImageView icTv;
    @BindView(R.id.ic_router)
    ImageView icRouter;
    @BindView(R.id.ic_network)
    ImageView icNetwork;
    @BindView(R.id.ic_server)
    ImageView icServer;
    @BindView(R.id.link_tv_router)
    NetworkCheckLinkLine linkTvRouter;
    @BindView(R.id.link_router_network)
    NetworkCheckLinkLine linkRouterNetwork;
    @BindView(R.id.link_network_server)
    NetworkCheckLinkLine linkNetworkServer;
    @BindView(R.id.ic_tv_router_error)
    ImageView icTvRouter_error;
    @BindView(R.id.ic_router_network_error)
    ImageView icRouterNetwork_error;
    @BindView(R.id.ic_network_server_error)
    ImageView icNetworkServer_error;
    @BindView(R.id.result)
    TextView result;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_retry)
    Button btnRetry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_check);
        ButterKnife.bind(this);
        startCheck();
    }

    @OnClick({R.id.btn_back, R.id.btn_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_retry:
                startCheck();
                break;
        }
    }

    /**
     * Runs on create and on retry; it hides the buttons and old error marks first so a rerun
     * starts clean.
     */
    private void startCheck() {
        showBtns(false);
        linkTvRouter.setChecking(true);
        result.setText("正在检测内部网络连接");
        boolean networkConnected = isNetworkConnected();
        icRouter.setImageResource(networkConnected ? R.drawable.ic_route_light : R.drawable.ic_route_dark);
        linkTvRouter.setLinkSuccess(networkConnected);
        icTvRouter_error.setVisibility(networkConnected ? View.GONE : View.VISIBLE);
        // Without a local connection the later hops are never attempted.
        if (networkConnected) {
            // 内网连接成功 开始检测互联网连接
            new CheckServerContentTask(CheckServerContentTask.TYPE_ALIDNS).execute();
        } else {
            // 内网连接失败
            showBtns(true);
            result.setText("终端设备到路由器不通：网络未连接，请检查");
        }
    }

    /**
     * getActiveNetworkInfo gives null when there is no default network, which counts as not
     * connected; a network still connecting also counts as down.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Hiding the buttons also clears all three error marks; showing them leaves the marks as they
     * are.
     */
    private void showBtns(boolean show) {
        btnBack.setVisibility(show ? View.VISIBLE : View.GONE);
        btnRetry.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            icTvRouter_error.setVisibility(View.GONE);
            icRouterNetwork_error.setVisibility(View.GONE);
            icNetworkServer_error.setVisibility(View.GONE);
        }
    }

    /**
     * One task checks one hop, chosen by type; the Integer params are ignored. An AsyncTask runs
     * only once, so each step creates a new task.
     */
    private class CheckServerContentTask extends AsyncTask<Integer, Boolean, Boolean> {
        public static final int TYPE_ALIDNS = 0;
        public static final int TYPE_BAIDU = 1;
        public static final int TYPE_WASU = 2;
        private int type;
        private final int TRY_COUNT = 3;
        /**
         * Last HTTP status seen, kept for the failure text; it stays 0 when no response arrived,
         * for example after three timeouts.
         */
        private int responseCode;

        public CheckServerContentTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both internet checks animate the router-to-internet line; the server check animates
            // the last line.
            switch (type) {
                case TYPE_ALIDNS:
                case TYPE_BAIDU:
                    linkRouterNetwork.setChecking(true);
                    break;
                case TYPE_WASU:
                    linkNetworkServer.setChecking(true);
                    break;
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            switch (type) {
                case TYPE_ALIDNS:
                    return isConnByPing();
                case TYPE_BAIDU:
                    // Falls back to BAI_DU when no internet check URL is configured.
                    return isConnByHttp(AppConfig.internetCheckUrl != null ? AppConfig.internetCheckUrl : BAI_DU);
                case TYPE_WASU:
                    return isConnByHttp(AppConfig.serverUrl);
            }
            return false;
        }

        private boolean isConnByPing() {
            Runtime runtime = Runtime.getRuntime();
            Process process;
            try {
                // Sends three pings to AppConfig.pingHost, or to the fixed host here when it is
                // null; success is exit status 0. waitFor blocks this background thread until ping
                // ends, and an interrupt or a failure to start the process counts as no
                // connection.
                process = runtime.exec("ping -c 3 " + (AppConfig.pingHost != null ? AppConfig.pingHost : "223.5.5.5"));
                try {
                    return process.waitFor() == 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        // 仅在出现异常时重试, 收到响应后直接按响应码返回
        private boolean isConnByHttp(String server) {
            HttpURLConnection conn = null;
            URL url;
            // Worst case is three attempts, each up to 5 s to connect and 5 s to read, so about 30
            // s before false.
            for (int i = 0; i < TRY_COUNT; i++) {
                try {
                    url = new URL(server);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    responseCode = conn.getResponseCode();
                    // An error status such as 404 or 500 gives false on the first attempt.
                    return HttpURLConnection.HTTP_OK == responseCode;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the return as well, so every attempt's connection is closed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            switch (type) {
                case TYPE_ALIDNS:
                case TYPE_BAIDU:
                    icNetwork.setImageResource(success ? R.drawable.ic_network_light : R.drawable.ic_network_dark);
                    linkRouterNetwork.setLinkSuccess(success);
                    if (success) {
                        // 检测互联网到服务器是否通
                        new CheckServerContentTask(CheckServerContentTask.TYPE_WASU).execute();
                    } else if (type == TYPE_ALIDNS) {
                        // 挽救路由器到互联网是否通
                        new CheckServerContentTask(CheckServerContentTask.TYPE_BAIDU).execute();
                    } else if (type != TYPE_ALIDNS) {
                        icRouterNetwork_error.setVisibility(View.VISIBLE);
                        icNetworkServer_error.setVisibility(View.VISIBLE);
                        showBtns(true);
                        result.setText("路由器到问互联网：互联网连接失败，请检查");
                        btnRetry.requestFocus();
                    }
                    break;
                case TYPE_WASU:
                    icServer.setImageResource(success ? R.drawable.ic_server_light : R.drawable.ic_server_dark);
                    linkNetworkServer.setLinkSuccess(success);
                    icNetworkServer_error.setVisibility(success ? View.GONE : View.VISIBLE);
                    if (success) {
                        result.setText("网络正常");
                        // On full success only the back button appears; retry stays hidden from
                        // the earlier showBtns(false).
                        btnBack.setVisibility(View.VISIBLE);
                        btnBack.requestFocus();
                    } else {
                        showBtns(true);
                        // Shows e.g. "[0]" when no response was received, or "[404]" for that
                        // status.
                        result.setText("互联网到服务器：服务器访问失败[" + responseCode + "]");
                        btnRetry.requestFocus();
                    }
                    break;
            }
        }
    }
}
