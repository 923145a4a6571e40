/*
 * Base class for signed server requests. It holds app credentials, box and user ids and item
 * settings that subclasses put into programInfo. Request calls getRequestQuery, which runs the
 * subclass's calSign before returning programInfo, so the sign matches the current parameters.
 */
package com.ixravan.tvbuy.query;

import android.os.Handler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public abstract class TVBuyRequest extends BaseBuild {
    protected long timeStamp = 0l;
    protected String sign = "";
    protected ProgramInfo programInfo = new ProgramInfo();
    protected String stbId = "";
    protected String uid = "";
    /**
     * A TreeMap keeps its keys in sorted order.
     */
    protected Map<String, String> loginInfo = new TreeMap<String, String>();
    protected String appKey = "";
    protected String appSecret = "";
    protected String host = "";
    protected String url = "";
    protected String itemId = "";
    protected String mode = "";
    protected String channelNo = "";
    protected String metaInfo = "";

    public TVBuyRequest(Handler mHandle) {
        super(mHandle);
    }

    public void init(String appKey, String appSecret, String host, String stbId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.host = host;
        this.stbId = stbId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
    public void setStbId(String stbId) {
        this.stbId = stbId;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setChannelNo(String channelNo) { this.channelNo = channelNo; }
    public void setMetaInfo(String metaInfo) { this.metaInfo = metaInfo; }

    public String getStbId() {
        return this.stbId;
    }
    public String getUid() {
        return this.uid;
    }
    /**
     * 生成Sign
     */
    protected String createSign() {
        StringBuffer sf = new StringBuffer();
        Map<String, String> map = programInfo.getUrlParams();
        sf.append(appSecret);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sf.append(entry.getKey()).append(entry.getValue());
        }
        sign = getMD5(sf.append(appSecret).toString());
        return sign;
    }

    /**
     * 计算MD5，返回大写十六进制字符串
     */
    protected String getMD5(String str) {
        String result = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            int tmp;
            for (byte b : bytes) {
                tmp = (int) b;
                tmp = tmp & 0xff;
                if (tmp < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(tmp));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result.toUpperCase();
    }

    @Override
    public ProgramInfo getRequestQuery() {
        calSign();
        return programInfo;
    }

    /**
     * Subclasses fill programInfo and the sign here; it runs on every getRequestQuery call.
     */
    public abstract void calSign();
}
