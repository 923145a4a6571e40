/*
 * Small file helpers for the ad library: the app's private files directory, writing a string as
 * UTF-8, reading a text file into one string, and decoding a raw resource into a bitmap. Each
 * method stands alone and shares no state.
 */
package com.nornezo.ad.vast.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	
	public static File getFilesDirectory(Context context) {
		try {
			return context.getFilesDir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static void writeFile(String fileName, String content,
			boolean append) throws IOException {
		// append false replaces the file's content; true adds to its end.
		FileOutputStream outputStream = new FileOutputStream(fileName, append);
		outputStream.write(content.toString().getBytes("utf-8"));
		outputStream.close();
	}

	public static StringBuilder readFileLines(String filePath) {
		File file = new File(filePath);
		StringBuilder sb = new StringBuilder("");

		BufferedReader br = null;
		if (file.isFile()) {
			try {
				br = new BufferedReader(new FileReader(file));
				String str;
				while ((str = br.readLine()) != null) {
					// Lines are joined without separators, so a file holding a and b on two lines
					// gives ab.
					sb.append(str);
				}
				br.close();
			} catch (IOException e) {
				throw new RuntimeException("IOException occurred. ", e);
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		} else {
			// A missing path or a directory gives null, not an empty builder.
			return null;
		}

		return sb;
	}
	
	public static Bitmap loadRawBitmap(Context context, int resId) {
		// Ids below 1 return null at once.
		if(resId < 1) return null;
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and drops alpha.
		options.inPreferredConfig=Bitmap.Config.RGB_565;
		options.inPurgeable=true;
		options.inInputShareable=true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = null;
		if (is != null) {
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (OutOfMemoryError e) {
				// Running out of memory while decoding returns null instead of throwing.
				e.printStackTrace();
			}	
		}
		return bitmap;
	}
}
