/*
 * Shows a full-screen guide chosen by the DIALOG_TYPE intent extra, either the "投屏" guide or the
 * "语音助手" guide. The type is read once in doCreate and then decides both the starting backgrounds
 * and what the D-pad keys do. For "语音助手" the screen also logs a statistics click and fills in the
 * current Wi-Fi name and IP address, which appear on a second page reached with the right key. Any
 * other type leaves the layout as inflated.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.opensource.svgaplayer.SVGAImageView;
import com.nornezo.statistics.WasuStatistics;

public class ActivityExtendDialog extends ActivityBase {

    private RelativeLayout rootLayout;
    //语音助手布局
    private LinearLayout voiceLayout;
    //wifi布局
    private LinearLayout wifiLayout;

    private TextView wifiText;
    private TextView ipText;
    private SVGAImageView voiceGif;

    /**
     * Fixed after doCreate; onKeyDown compares it with the same two strings the switch uses.
     */
    private String dialogType;
    private String ipAddress;
    private String ssid;
    @Override
    protected void doCreate(Bundle sIcicle) {
        setContentView(R.layout.activity_extend_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.extend_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_extend_dialog_voice);
        wifiLayout = (LinearLayout) findViewById(R.id.ll_extend_dialog_wifi);
        wifiText = (TextView) findViewById(R.id.tv_extend_dialog_wifi);
        ipText = (TextView) findViewById(R.id.tv_extend_dialog_ip);
        voiceGif = (SVGAImageView) findViewById(R.id.voice_helper_gif);
        dialogType = getIntent().getStringExtra(IntentConstant.DIALOG_TYPE.value());
        releaseImageResources();
    }

    private void releaseImageResources() {
        // Only the two known type strings change anything; the voice guide starts on its animation
        // page.
        switch (dialogType){
            case "投屏":
                rootLayout.setBackgroundResource(R.drawable.wasutv_connect_guide);
                voiceGif.setVisibility(View.GONE);
                // The animation view is hidden and stopped for the casting guide.
                voiceGif.stopAnimation();
                break;
            case "语音助手":
                WasuStatistics.getInstance().spec_Click("搜索页", "语音搜索推广", "推广按钮", "推广按钮");
                rootLayout.setBackgroundResource(R.drawable.voice_handler_1);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceGif.setVisibility(View.VISIBLE);
                initLoadingView();
                break;
            default:break;
        }
    }

    private void initLoadingView() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo holds the IPv4 address with its first octet in the lowest byte, and zero
            // means there is no address.
            int ipAddressInteger = wifiInfo.getIpAddress();
            //未连接wifi
            if (ipAddressInteger == 0){
                ssid = "未连接wifi";
                ipAddress = "0.0.0.0";
            }else {
                // getSSID wraps a UTF-8 network name in quote marks, and the substring drops the
                // first and last characters.
                ssid= wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
                // Shifting right by 8 bits at a time reads the octets lowest byte first; for
                // example, 0x0101A8C0 gives 192.168.1.1.
                ipAddress = (ipAddressInteger & 0xFF) + "." +
                        ((ipAddressInteger >> 8) & 0xFF) + "." +
                        ((ipAddressInteger >> 16) & 0xFF) + "." +
                        (ipAddressInteger >> 24 & 0xFF);
            }
        }
        // If no WifiManager was returned, both fields are still null at this point.
        wifiText.setText(ssid);
        ipText.setText(ipAddress);

    }

    @Override
    public void reTry(int what) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right and left switch the voice guide between its animation page and its Wi-Fi page;
        // down and up switch the casting guide between two backgrounds. Any other key and type
        // pair does nothing here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT :
                    if ("语音助手".equals(dialogType)){
                        voiceGif.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.voice_handler_2);
                        wifiLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT :
                    if ("语音助手".equals(dialogType)){
                        voiceGif.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.voice_handler_1);
                        wifiLayout.setVisibility(View.GONE);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN :
                    if ("投屏".equals(dialogType)){
                        rootLayout.setBackgroundResource(R.drawable.baby_connect_guide);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP :
                    if ("投屏".equals(dialogType)){
                        rootLayout.setBackgroundResource(R.drawable.wasutv_connect_guide);
                    }
                    break;

                default:
                    break;
            }
        }
        // Every key, whether or not it was handled above, also reaches the base class.
        return super.onKeyDown(keyCode, event);
    }
}
