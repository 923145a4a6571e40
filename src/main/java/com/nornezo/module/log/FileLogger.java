/*
 * Appends each log call as one tab-separated, timestamped line to a per-day file. The level
 * methods pass through formatLog to writeLine, which opens the day's file via createWriter,
 * appends to it and closes it on every call. setPath should run first: it builds and creates the
 * "log" directory, prunes old files there, and only then stores logDir for createWriter to use.
 */
package com.nornezo.module.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileLogger implements ILogger {
	/**
	 * Names the day's file, for example "log_0315", so all of one day's lines share a file; the
	 * year is not part of the name.
	 */
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("MMdd", Locale.CHINESE);
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
		Locale.CHINESE);

	private String filePrefix = "log_";
	private String logDir = "";

	@Override
	public void d(String tag, String message) {
		formatLog(Log.DEBUG, tag, message);
	}

	@Override
	public void e(String tag, String message) {
		formatLog(Log.ERROR, tag, message);
	}

	@Override
	public void i(String tag, String message) {
		formatLog(Log.INFO, tag, message);
	}

	@Override
	public void v(String tag, String message) {
		formatLog(Log.VERBOSE, tag, message);
	}

	@Override
	public void w(String tag, String message) {
		formatLog(Log.WARN, tag, message);
	}

	/**
	 * A level outside the five leaves log empty, so only a newline is written.
	 */
	private void formatLog(int level, String tag, String message) {
		String logLevel = "";
		String log = "";
		String format = "%s\t[%s]\t<%s>\t%s";
		String time = dateTimeFormat.format(new Date());
		switch (level) {
			case Log.VERBOSE:
				logLevel = "V";
				log = String.format(format, time, logLevel, tag, message);
				break;
			case Log.DEBUG:
				logLevel = "D";
				log = String.format(format, time, logLevel, tag, message);
				break;
			case Log.INFO:
				logLevel = "I";
				log = String.format(format, time, logLevel, tag, message);
				break;
			case Log.WARN:
				logLevel = "W";
				log = String.format(format, time, logLevel, tag, message);
				break;
			case Log.ERROR:
				logLevel = "E";
				log = String.format(format, time, logLevel, tag, message);
				break;
			default:
				break;
		}

		writeLine(log);
	}

	/**
	 * Keeps the maxStoreFileCount newest files by modification time: with a limit of 1 and three
	 * files, sorting puts the newest at index 0 and the two older ones are deleted. Fewer files
	 * than the limit, or a null listing, deletes nothing.
	 */
	private void deleteOldFiles(File logDir, int maxStoreFileCount) {
		File[] files = logDir.listFiles();
		if (files == null || files.length < maxStoreFileCount) {
			return;
		}

		// 按最后修改时间由新到旧排序
		List<File> fileList = new ArrayList<>();
		for (File file : files) {
			fileList.add(file);
		}
		Collections.sort(fileList, new ModifiedTimeComparator());

		for (int i = maxStoreFileCount; i < fileList.size(); i++) {
			File file = fileList.get(i);
			file.delete();
		}
	}

	public class ModifiedTimeComparator implements Comparator {
		@Override
		public int compare(Object file1, Object file2) {
			return compareLastModified((File) file1, (File) file2);
		}

		public int compareLastModified(File file1, File file2) {
			// 最后修改时间较新的排在前面
			if (file1.lastModified() < file2.lastModified()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	@Override
	public void setPath(String path) {
		// A null or empty path falls back to the external storage root, so "/sdcard" becomes
		// "/sdcard/log/".
		if (path == null || TextUtils.isEmpty(path)) {
			path = Environment.getExternalStorageDirectory().getPath();
		}

		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		path += "log";

		path += File.separator;

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// A limit of 1 leaves only the newest earlier log file in the directory.
		deleteOldFiles(dir, 1);

		logDir = path;
	}

	private Writer createWriter() throws IOException {
		File file = new File(logDir, filePrefix + dayFormat.format(new Date()));
		if (!file.exists()) {
			file.createNewFile();
		}
		// The file opens in append mode, and its name is recomputed on every call, so output rolls
		// into a new file when the day changes.
		return new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true), 2048);
	}

	private void writeLine(String msg) {
		try {
			Writer writer = createWriter();
			writer.write(msg);
			writer.write('\n');
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
