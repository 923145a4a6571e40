/*
 * Sends one batch of records as a single signed HTTP POST and logs the reply. upload serialises
 * the array to UTF-8 JSON, gzips it and takes the Base64 MD5 of the compressed bytes. It then
 * joins the method, accept type, that digest, content type, GMT date and request path with
 * newlines, signs the result with HMAC-SHA1 under the secret, and sends the signature in the
 * Authorization header. Exceptions inside upload are printed rather than rethrown, and the
 * connection is disconnected in the finally block.
 */
package com.nornezo.statistics.bigdata;

import Decoder.BASE64Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import sta.log.Logger;

public final class Uploader {
    private static String customerName = "YOUR_CUSTOMER_NAME";
    private static String token = "YOUR_TOKEN";
    // -Dbigdata.upload moves the uploads (to the loopback stand-in in runs and tests)
    private static String uploadUrl = System.getProperty("bigdata.upload", "https://shujuapi.aliyun.com/dataplus_10403/re/uploadlog?");
    private static String logTag = "BigdataVolleyNet";

    public Uploader() {
    }

    public static void upload(JSONArray events, String accessKeyId, String accessKeySecret) throws IOException {
        if (events != null && events.length() > 0) {
            HttpURLConnection conn = null;

            try {
                // The base URL must end in '?' or '&', because the query string is appended to it
                // directly.
                URL url = new URL(uploadUrl + "businessName=recplat&customerName=" + customerName + "&token=" + token);
                StringBuilder buffer = new StringBuilder();
                // getFile returns the path plus the query, without the host, so the signature
                // covers the parameters as well.
                String file = url.getFile();
                Date date = new Date();
                // An RFC 1123-style date in GMT with English day and month names. The same string
                // is sent in the date header, so the header and the signed text always match.
                SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.UK);
                SimpleTimeZone st = new SimpleTimeZone(0, "GMT");
                dateFormat.setTimeZone(st);
                String sGMTTime = dateFormat.format(date);
                byte[] request = gzipCompress(events);  //把数据gzip压缩
                String signData = md5Base64(request);
                // Fields are joined by single newlines in a fixed order. Changing the accept,
                // content-type or date header below without changing it here breaks the signature.
                String stringSign = "POST" + "\n" + "json" + "\n" + signData + "\n" + "application/json" + "\n" + sGMTTime + "\n" + file;
                String signature = hmacSha1Base64(stringSign, accessKeySecret);
                String uploadAuthorize = "Dataplus " + accessKeyId + ":" + signature;
                conn = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("accept", "json");
                conn.setRequestProperty("content-type", "application/json");
                conn.setRequestProperty("date", sGMTTime);
                conn.setRequestProperty("Authorization", uploadAuthorize);
                // The body is written already compressed; this header tells the server to inflate
                // it before reading the JSON.
                conn.setRequestProperty("Content-Encoding", "gzip");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(request);
                dos.flush();
                dos.close();
                BufferedReader in;
                String line;
                // Any status other than 200 counts as a failure, and the body of the error stream
                // is printed.
                if(conn.getResponseCode() != 200) {
                    System.out.println("LogUpload连接不成功!");

                    for(in = new BufferedReader(new InputStreamReader(conn.getErrorStream())); (line = in.readLine()) != null; buffer.append(line)) {
                        ;
                    }

                    System.out.println(buffer.toString());
                } else {
                    Logger.info(logTag,"conn.getResponseCode() == 200");
                    for(in = new BufferedReader(new InputStreamReader(conn.getInputStream())); (line = in.readLine()) != null; buffer.append(line)) {
                        ;
                    }

                    // A non-empty 200 reply is parsed as a JSON object. A success value of 1 means
                    // the data was accepted, and errMsg is printed in both cases. A missing key
                    // throws JSONException, which the catch below handles.
                    if(buffer.length() > 0) {

                        JSONObject result = new JSONObject(buffer.toString());
                        if(result.getInt("success") == 1) {
                            System.out.println("数据上传成功, msg: " + result.getString("errMsg"));
                        } else {
                            System.out.println("数据上传失败, 出错信息为: " + result.getString("errMsg"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

            }

        }
    }

    /**
     * Returns null for null input, which is what gzipCompress gives back when it fails. Other
     * failures are raised as an Error, which passes through upload's catch of Exception.
     */
    private static String md5Base64(byte[] content) {
        if(content == null) {
            return null;
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(content);
                byte[] md5Bytes = digest.digest();
                BASE64Encoder encoder = new BASE64Encoder();
                return encoder.encode(md5Bytes);
            } catch (Exception e) {
                throw new Error("Failed to generate MD5 : " + e.getMessage());
            }
        }
    }

    private static String hmacSha1Base64(String content, String key) {
        try {
            // getBytes without a charset uses the platform default encoding for both the key and
            // the content.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(content.getBytes());
            BASE64Encoder encoder = new BASE64Encoder();
            return encoder.encode(rawHmac);
        } catch (Exception e) {
            throw new Error("Failed to generate HMAC : " + e.getMessage());
        }
    }

    /**
     * Logs the size before and after compression and their ratio; for example, 1000 bytes
     * compressing to 250 prints 0.25. Returns null if anything throws.
     */
    private static byte[] gzipCompress(JSONArray data) {
        try {
            int before = data.toString().getBytes("utf-8").length;
            System.out.println("压缩前数据大小(B): " + before);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data.toString().getBytes("utf-8"));
            gzip.finish();
            gzip.close();
            byte[] compressed = bos.toByteArray();
            int after = compressed.length;
            System.out.println("压缩后数据大小(B): " + after);
            System.out.println("压缩率: " + (double) after * 1.0D / (double) before);
            return compressed;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
