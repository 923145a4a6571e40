/*
 * Two static helpers: one fetches an image over HTTP and decodes it, the other writes a bitmap as
 * a PNG into the app's private files.
 */
package com.nornezo.cs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与保存：下载一张图片，或把图片以PNG保存到应用的文件目录
 */
public class MyImageLoader {

    /**
     * Runs a blocking network request, so it must be called off the main thread; it returns null
     * when the stream cannot be decoded and throws on connection failure.
     */
    public static Bitmap loadImageFromUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static boolean saveFile(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 is ignored; MODE_PRIVATE overwrites any
            // existing file of that name.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
