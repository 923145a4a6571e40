/*
 * Gzips files in the background and reports the result through a callback: compressFile queues
 * work on a single-thread executor, doCompress reads the source as UTF-8 text and writes it
 * through a GZIPOutputStream to a path from buildCompressPath, and on success hands that path plus
 * two caller-supplied values to compressFinish. With one worker thread, queued files are
 * compressed one at a time in submission order.
 */
package com.nornezo.statistics.oss;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class GzipFile {

    String tag = "GzipFile";
    ExecutorService executor;
    compressFinish callback;

    /**
     * Each instance gets its own worker thread; the null check always passes here because the
     * field starts out null.
     */
    public GzipFile(compressFinish callback) {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
        this.callback = callback;
    }

    /**
     * 压缩文件
     *
     * @param filePath
     */
    public void compressFile(final String filePath, final boolean isDeleteRaw, final String firstExtra, final String secondExtra) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doCompress(filePath, isDeleteRaw, firstExtra, secondExtra);
            }
        });
    }

    /**
     * 将指定的文件进行压缩
     *
     * @param filePath 需要压缩的文件路径
     * @param isDel    为false时压缩完成后删除原文件
     */
    private void doCompress(String filePath, boolean isDel, String firstExtra, String secondExtra) {
        // A null or empty path ends the task silently, so the callback is never invoked for it.
        if (TextUtils.isEmpty(filePath)) return;

        try {
            String compressFilePath = buildCompressPath(filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            BufferedOutputStream out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(compressFilePath)));

            Log.i(tag, "开始写压缩文件...");
            int c;
            // Characters are decoded from UTF-8 and each one is re-encoded to UTF-8 bytes before
            // compression, so the archive holds the text as UTF-8.
            while ((c = in.read()) != -1) {
                out.write(String.valueOf((char) c).getBytes("UTF-8"));
            }
            in.close();
            out.close();
            Log.i(tag, "压缩文件完成");

            if (!isDel) {
                //删除原文件
                File rawFile = new File(filePath);
                if (rawFile.isFile() && rawFile.exists()) {
                    rawFile.delete();
                }
            }
            // The two extra values are passed through unchanged; on an IOException this call is
            // skipped, so listeners only hear about successes.
            callback.compressSuccess(compressFilePath, firstExtra, secondExtra);

        } catch (IOException e) {
            Log.e(tag, "压缩文件失败！");
            e.printStackTrace();
        }

    }

    /**
     * When the path contains a directory, the directory part with its trailing slash is kept and
     * ".gz" is appended to the file name, e.g. "/sdcard/log/a.txt" becomes "/sdcard/log/a.txt.gz"
     * beside the original.
     */
    private String buildCompressPath(String filePath) {
        String compressFilePath;
        Log.e(tag, "filePath = " + filePath);
        if (filePath.contains("/")) {
            String path = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            fileName.replaceAll(".", "");
            compressFilePath = fileName + ".gz";
            Log.e(tag, "path = " + path + " ,fileName = " + fileName + " , compressPath = " + path + compressFilePath);
            return path + compressFilePath;
        } else {
            Log.e(tag, "路径中不包含文件夹");
            compressFilePath = filePath.replaceAll(".", "") + "";
            return compressFilePath;
        }
    }

    //回调接口
    public interface compressFinish {
        /**
         * Runs on the executor thread, not the caller's, after both streams have been closed.
         */
        public void compressSuccess(String compressFilePath, String firstExtra, String secondExtra);
    }
}
