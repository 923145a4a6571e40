// Stand-in for the file uploader SDK (com.uploader.export.UploaderCreator, outside code): uploads the task's
// file to a loopback file service (POST <uploadUrl><bizType>, -Dtvbuy.upload moves it) and answers the stored
// file's address: the service's {"url"} when it gives one, else <uploadUrl><bizType>/<md5 of the file><type>.
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UploaderCreator {
    public static String uploadUrl = System.getProperty("tvbuy.upload",
            "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18080) + "/upload/");

    private static final IUploaderManager MANAGER = new IUploaderManager() {
        private final Set<IUploaderTask> cancelled = Collections.synchronizedSet(new HashSet<IUploaderTask>());

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            new Thread(() -> {
                target.post(() -> listener.onStart(task));
                try {
                    byte[] data = Files.readAllBytes(Paths.get(task.getFilePath()));
                    HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl + task.getBizType())
                            .openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data);
                    }
                    if (connection.getResponseCode() != 200) throw new Exception("HTTP " + connection.getResponseCode());
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(body);
                    }
                    String text = body.toString("UTF-8").trim();
                    String url = text.startsWith("{") ? new JSONObject(text).optString("url") : "";
                    if (url.isEmpty()) {
                        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
                        url = uploadUrl + task.getBizType() + "/" + md5 + task.getFileType();
                    }
                    final String fileUrl = url;
                    target.post(() -> {
                        if (cancelled.remove(task)) listener.onCancel(task);
                        else listener.onSuccess(task, () -> fileUrl);
                    });
                } catch (Exception e) {
                    final TaskError error = new TaskError();
                    error.code = "100";
                    error.info = String.valueOf(e.getMessage());
                    target.post(() -> listener.onFailure(task, error));
                }
            }).start();
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return cancelled.add(task);
        }
    };

    public static IUploaderManager get() {
        return MANAGER;
    }
}
