/*
 * Downloads the update file asynchronously with OkHttp into a fixed directory, reusing or checking
 * it by MD5 when the update config carries a hash. resolveTargetFile picks the file name and
 * short-circuits when a matching file already exists. The enqueued response handler streams the
 * body to disk while reporting progress. verifyFile then checks the hash, or, when there is no
 * hash, moves the file to its stable name. Hash mismatches make the listener retry with growing
 * delays before the download fails.
 */
package com.nornezo.update.action;

import android.text.TextUtils;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import app.update.util.HttpClientHolder;
import app.update.util.Md5Utils;
import com.nornezo.update.UpdateLog;
import com.nornezo.update.callback.DownloadListener;
import com.nornezo.update.exception.AlreadyDownloadExceptipn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadAction implements DownloadAction {

	private String saveDirectory;
	private String suffix;
	/**
	 * Lives on the instance, so it counts mismatches over every download this action runs.
	 */
	private int md5RetryCount = 0;

	public FileDownloadAction(String saveDirectory, String suffix) {
		this.saveDirectory = saveDirectory;
		this.suffix = suffix;

		if (TextUtils.isEmpty(saveDirectory) || TextUtils.isEmpty(suffix)) {
			throw new IllegalArgumentException("无效的目录或者后缀！");
		}

		// Creates the directory up front; an existing directory is left as is.
		new File(this.saveDirectory).mkdirs();
	}

	private File resolveTargetFile(UpdateInfo appInfo, UpdateConfig updateInfo)
			throws AlreadyDownloadExceptipn {
		// With a hash the name is md5(platform) plus suffix, stable across runs, so an earlier
		// good download is found again.
		if (!TextUtils.isEmpty(updateInfo.md5)) {
			final String fileName = Md5Utils.md5(appInfo.platform) + suffix;
			File expectedFile = new File(saveDirectory, fileName);
			if (expectedFile.exists()) {
				String md5 = Md5Utils.fileMd5(expectedFile);
				if (updateInfo.md5.equalsIgnoreCase(md5)) {
					// The exception carries the path of a file whose hash already matches;
					// doDownload turns it into an immediate onFinish with no network request.
					throw new AlreadyDownloadExceptipn(
							expectedFile.getAbsolutePath());
				} else {
					expectedFile.delete();
				}
			}
			return expectedFile;
		} else {
			// Without a hash the current time is mixed into the name, so every download writes a
			// new file that verifyFile later renames.
			final String fileName = Md5Utils.md5(appInfo.platform
					+ System.currentTimeMillis()) + suffix;
			return new File(saveDirectory, fileName);
		}
	}

	private File verifyFile(UpdateInfo appInfo, UpdateConfig updateInfo,
			File output) {
		if (!TextUtils.isEmpty(updateInfo.md5)) {
			String md5 = Md5Utils.fileMd5(output);
			if (updateInfo.md5.equalsIgnoreCase(md5)) {
				return output;
			} else {
				// 文件校验不一致，删除
				UpdateLog.logDebug("文件md5校验不一致");
				output.delete();
				return null;
			}
		} else {
			// Replaces any earlier file at the stable name; if the rename fails, the timestamped
			// path is returned instead.
			final String fileName = Md5Utils.md5(appInfo.platform) + suffix;
			File finalFile = new File(saveDirectory, fileName);
			if (finalFile.exists()) {
				finalFile.delete();
			}
			if (output.renameTo(finalFile)) {
				return finalFile;
			} else {
				return output;
			}
		}
	}

	@Override
	public void doDownload(final UpdateInfo appInfo,
			final UpdateConfig updateInfo, final DownloadListener<String> listener) {
		// updateInfo.fileName is used as the request URL below; an empty one fails with -5.
		if (TextUtils.isEmpty(updateInfo.fileName)) {
			listener.onFailed(-5, "升级地址为空！");
			return;
		}
		File downloadedFile = null;

		try {
			downloadedFile = resolveTargetFile(appInfo, updateInfo);
		} catch (AlreadyDownloadExceptipn e) {
			listener.onFinish(e.getApkPath());
			return;
		}
		final File targetFile = downloadedFile;
		Request request = new Request.Builder().url(updateInfo.fileName).build();

		HttpClientHolder
				.getClient()
				.newCall(request)
				.enqueue(
						new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								listener.onFailed(-5, "网络错误");
							}

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								byte[] buf = new byte[2048];
								int len = 0;
								InputStream is = null;
								FileOutputStream fos = null;
								long current = 0;
								long totalBytes = 0;
								
								// Codes 400 and above fail with -4, and 301 to 399 also fail with
								// -4, so only codes up to 300 are streamed.
								if (response.code() >= 400) {
									listener.onFailed(-4,"服务器返回HTTP错误码：" + response.code());
									return;
								}
								
								if (response.code() > 300) {
									listener.onFailed(-4,"暂不支持302跳转：" + response.code());
									return;
								}
								
								try {
									is = response.body().byteStream();
									// OkHttp reports -1 when the length is unknown; then the early
									// break below never fires and the body is read to its end.
									totalBytes = response.body().contentLength();
									current = 0;
									fos = new FileOutputStream(targetFile);
									while ((len = is.read(buf)) != -1) {
										fos.write(buf, 0, len);
										current += len;
										// A false return stops the download and closes both
										// streams without calling any listener method.
										if (!listener.onProgress(current,
												totalBytes)) {
											is.close();
											fos.close();
											is = null;
											fos = null;
											return;
										} else if (totalBytes > 0
												&& current >= totalBytes) {
											// 结束
											break;
										}
									}
									fos.flush();
									
									File finalFile = verifyFile(appInfo,
											updateInfo, targetFile);
									if (finalFile != null) {
										listener.onFinish(finalFile
												.getAbsolutePath());
									} else {
										// Mismatch delays grow with the count: 5000, 10000 and
										// 15000 ms for the first three, and the fourth mismatch
										// fails with -9.
										if (md5RetryCount++ < 3) {
											listener.notifyRetry(5000
													* md5RetryCount);
											return;
										}
										listener.onFailed(-9, "文件md5不一致！");
									}
								} catch (Exception e) {
									e.printStackTrace();
									listener.onFailed(-5, "下载过程中发生异常！");
								} finally {
									try {
										if (is != null)
											is.close();
										if (fos != null)
											fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						});
	}
}
