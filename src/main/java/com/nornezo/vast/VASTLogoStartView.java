/*
 * Full-screen black layout that shows a startup logo ad from a disk cache and refreshes that cache
 * from a VAST server. Construction loads the saved VAST model, then checkLogoData shows either the
 * cached picture, sending its impression and start tracking, or the default image, and in every
 * case starts a new fetch. When the parser calls onComplete, updateLogoFile compares the first
 * media URI of the new and cached ads; if they differ or nothing is cached, it saves the new model
 * and hands the URI to VASTLogPlayer. ImageLoaded stores the downloaded picture, and any failure
 * deletes the model file so model and picture stay paired.
 */
package com.nornezo.vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.VASTParserListener;
import com.nornezo.ad.vast.VastParser;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.AdRequestParams;
import com.nornezo.ad.vast.util.FileUtils;
import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.vast.player.VASTLogPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VASTLogoStartView extends RelativeLayout implements
		VASTLogListener, VASTParserListener {
	/**
	 * A single ImageView shared by addLogoView and addImageView and passed to VASTLogPlayer;
	 * checkLogoData creates it before any fetch starts.
	 */
	private ImageView logoView;


	/**
	 * Model from the latest fetch, set in onComplete.
	 */
	private VASTModel parsedModel = null;
	/**
	 * Model read from logoFilePath during construction. showLastPicture clears it when the cached
	 * picture can't be decoded, and updateLogoFile then treats the cache as absent.
	 */
	private VASTModel cachedModel = null;

	private Context context;
	private String appPackage = null;

	/**
	 * File holding the serialized VAST model. Together with the picture file it forms the on-disk
	 * cache, and the code deletes it whenever the picture can't be saved.
	 */
	private String logoFilePath = null;
	/**
	 * Resolved through getLogFilePath on first use by any picture method.
	 */
	private String picturePath = null;
	private AdRequestParams requestParams;
	private VastNormalStatics statistics;
	/**
	 * Sent as the pos parameter of the ad request.
	 */
	private int position = 0;
	/**
	 * May be null; initLogAd then uses its built-in endpoint.
	 */
	private String vastUrl = null;
	private String tvid = null;

	private static final String AD_ROOT_DIR = "/ad/";

	private String adDirPath;

	/**
	 * Zero means no default image, and addLogoView then sets no background.
	 */
	private int defaultBackgroundRes = 0;

	/**
	 * The view needs no further calls after construction: the constructor ends in checkLogoData,
	 * which draws the first image and starts the ad fetch.
	 */
	public VASTLogoStartView(Context context, String tvid, String vastUrl,
			int pos, int defaultRes, AdRequestParams params) {
		super(context);

		this.context = context;
		this.tvid = tvid;
		this.vastUrl = vastUrl;
		this.position = pos;
		this.defaultBackgroundRes = defaultRes;
		this.requestParams = params;

		LayoutParams layoutParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(layoutParams);
		this.setPadding(0, 0, 0, 0);
		setBackgroundColor(Color.BLACK);

		// 统计工具初始化
		statistics = new VastNormalStatics(context);
		// Must exist before checkLogoData, since initLogAd reads statistics.getUID().
		statistics.setTvid(tvid);

		// 初始化默认的缓存目录路径
		appPackage = this.context.getPackageName();
		if (appPackage == null) {
			appPackage = "acme";
		}
		// For package com.x this is /acmead/com.x/ad/, to which getLogFilePath adds files/logo
		// under the storage root.
		adDirPath = "/acmead/" + appPackage + AD_ROOT_DIR;
		logoFilePath = getLogFilePath("vast");
		File file = new File(logoFilePath);
		if (file != null && file.exists()) {
			Log.i("VASTLogoStartView", "file!=null&&file.exists()");
			// Loaded before checkLogoData, which decides from cachedModel whether to show the
			// cached picture.
			loadCachedData(context, logoFilePath);
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
		// A default is needed before checkLogoData, because initLogAd calls
		// requestParams.getPamars.
		if (params == null)
			requestParams = new AdRequestParams();// 授权参数的请求信息
		checkLogoData();
	}

	/**
	 * 设置开机广告
	 * 
	 * @param vastUrl
	 *            请求广告的url
	 * @param position
	 *            请求广告的位置
	 */
	public void initLogAd(String vastUrl, int position) {
		// The parameter hides the field. A null URL falls back to the built-in endpoint, which
		// already ends in ?.
		if (vastUrl == null) {
			vastUrl = "http://delivery.example/d/vast/3.0?";
		}

		// The query is appended directly, e.g. uid abc and position 2 give ...3.0?muid=abc&pos=2
		// followed by buildQuery's output, so a supplied URL has to end where a parameter can
		// start.
		vastUrl += ("muid=" + statistics.getUID() + "&pos=" + position + requestParams
				.buildQuery(context, tvid, statistics.getUID()));
		Log.i("VASTLogoStartView", "initLogAd vastUrl:" + vastUrl);
		// The result comes back through onComplete, onError or onCancelled of this view.
		new VastParser(this).fetch(vastUrl);
	}

	/**
	 * 发送统计日志
	 **/
	private void sendTrackingLogs() {
		Log.i("VASTLogoStartView", "sendLog2Server()");
		// Runs only after the cached picture is shown, so the impressions and start event are
		// those of the cached ad; the ad is then recorded in the database.
		if (cachedModel != null) {
			List<String> impressions = cachedModel.getAdByIndex(0).impressions;
			statistics.sendRequests(impressions);// IN
			List<String> startTrack = cachedModel.getFirstCreative().trackingEvents .get("start");
			statistics.sendRequests(startTrack);// Start

			// 把广告曝光记入db
			VastDatabaseHelp.getInstance().AdRecordEntry(
					cachedModel.getAdByIndex(0));
		}
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onComplete(VASTModel model) {
		Log.i("VASTLogoStartView", "onComplete()");
		// Keeps the model and lets updateLogoFile decide whether to cache it.
		parsedModel = model;
		Log.i("VASTLogoStartView", "onComplete() .playingAdIndex:"
				+ parsedModel.playingAdIndex);
		updateLogoFile();
	}


	/**
	 * On a failed fetch the cached files stay as they are, so the next start shows the same cached
	 * ad.
	 */
	@Override
	public void onError() {
	}

	private void playLogVideo(String mediaUrl) {
		// VASTLogPlayer gets the shared logoView and this view as its VASTLogListener.
		new VASTLogPlayer(logoView, context, this, mediaUrl);
	}

	private void updateLogoFile() {
		// Cases: a new ad without a usable first media URI does nothing; with no cache the model
		// is saved and its media fetched; a valid cache with the same URI, compared ignoring case,
		// keeps the existing files; a different URI or an invalid cache replaces the model file
		// and fetches again.
		if (parsedModel != null) {
			// 判断广告内容是否相同 ，若不相同 删除本地存储的广告数据 ，再存储新的广告数据 。
			CreativeModel creative = parsedModel.getFirstCreative(); // 一条广告至少有一张广告图片

			if (creative != null
					&& (creative.mediaFiles.size()) != 0
					&& creative.mediaFiles.get(0).uri != null) {
				// 取其中一张
				MediaFileModel media = creative.mediaFiles.get(0);
				String mediaType = media.type;
				String mediaUrlLine = media.uri;

				Log.i("VASTLogoStartView", "vastDataline  mediaUrlLine :"
						+ mediaUrlLine);
				// 如果本地不存在广告数据, 保存广告数据并加载广告
				if (cachedModel == null) {
					Log.i("VASTLogoStartView", "vastDataFile==null");
					Log.i("VASTLogoStartView", "logoAdFilePath = "
							+ logoFilePath);
					// cachedModel is not reassigned; the saved model is read back at the next
					// construction.
					parsedModel.saveVastMoled2File(context, logoFilePath);
					playLogVideo(mediaUrlLine);

				} else {
					// 判断本地广告数据的media是否合法
					CreativeModel c2 = cachedModel.getFirstCreative();
					if (c2 != null
							&& (c2.mediaFiles.size()) != 0
							&& c2.mediaFiles.get(0).uri != null) {
						// 取其中一张
						MediaFileModel m2 = c2.mediaFiles.get(0);
						String mediaType2 = m2.type;
						String mediaUrl2 = m2.uri;

						Log.i("VASTLogoStartView", "vastDataFile mediaUrl:"
								+ mediaUrl2);
						// 新旧广告的media地址不同时，删除原有数据，保存新数据并加载广告
						if (!mediaUrl2.equalsIgnoreCase(mediaUrlLine)) {
							// The old picture stays until ImageLoaded deletes it before saving the
							// new one.
							deleteLogoFile();
							parsedModel.saveVastMoled2File(context, logoFilePath);
							playLogVideo(mediaUrlLine);
						}

					} else {
						Log.i("VASTLogoStartView", "vastDataFile isnot legal");
						deleteLogoFile();
						parsedModel.saveVastMoled2File(context, logoFilePath);
						playLogVideo(mediaUrlLine);
					}
				}
			} else {
				Log.i("VASTLogoStartView", "checkData() is null");

			}
		}

	}

	private void deleteLogoFile() {
		// Removes only the model file; a missing file is just logged.
		File file = new File(logoFilePath);
		Log.i("VASTLogoStartView", "deleteLogoFile()logoAdFilePath:"
				+ logoFilePath);
		if (((file != null) && (file.exists()))) {
			boolean ret = file.delete();
			Log.i("VASTLogoStartView", "deleteLogoFile ret" + ret);
		} else {
			Log.i("VASTLogoStartView", "deleteLogoFile() not exist");

		}
	}

	private void deletePictureFile() {
		// Removes only the picture file, resolving its path first if needed.
		if (picturePath == null) {
			picturePath = getLogFilePath("picture");
		}
		Log.i("VASTLogoStartView", "deletePictureFile logoAdPicturePath:"
				+ picturePath);
		File file = new File(picturePath);
		if ((file != null) && (file.exists())) {
			boolean ret = file.delete();
			Log.i("VASTLogoStartView", "deletePictureFile ret:" + ret);
		} else {
			Log.i("VASTLogoStartView", "deletePictureFile not exist");
		}

	}

	private String getLogFilePath(String fileName) {
		String path = null;
		String dirPath = null;
		File file = null;
		try {
			// External storage is used when mounted, otherwise FileUtils.getFilesDirectory.
			File externalFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : null;
			if (externalFile != null) {
				dirPath = externalFile.getPath();
			} else {
				File internalFile = FileUtils.getFilesDirectory(context);
				if (internalFile != null) {
					dirPath = internalFile.getPath();
				}
			}

			String tmp = "files" + File.separator + "logo";
			if (dirPath != null) {
				// A root of /sdcard gives /sdcard/acmead/com.x/ad/files/logo, created if missing,
				// and fileName is appended as the last part. With no root, or on an exception
				// before the path is built, the result is null.
				file = new File(dirPath, adDirPath + tmp);
				if (file != null && !file.exists()) {
					file.mkdirs();
				}
				path = file.getAbsolutePath() + File.separator + fileName;
				return path;
			} else {
				return null;
			}

		} catch (Exception e) {
			Log.i("VASTLogoStartView", "getLogFilePath error" + e.toString());
		}
		return path;
	}

	private void loadCachedData(Context context, String vastPath) {
		// Reads at most once; an already loaded cachedModel is kept.
		if (cachedModel == null) {
			cachedModel = VASTModel.readVastDataFromFile(context, vastPath);
		}
	}

	private void addLogoView() {
		// Used when there is no valid cache: adds the view once and shows defaultBackgroundRes
		// only when it is positive.
		if (logoView == null) {
			logoView = new ImageView(context);
			LayoutParams layoutParams = new LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoView.setLayoutParams(layoutParams);
			if (defaultBackgroundRes > 0)
				logoView.setBackgroundResource(defaultBackgroundRes);
		}
		if (logoView.getParent() == null) {
			this.addView(logoView);
		}
	}

	private void addImageView() {
		// Like addLogoView but sets no default background, since showLastPicture sets one either
		// way.
		if (logoView == null) {
			logoView = new ImageView(context);
			LayoutParams layoutParams = new LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoView.setLayoutParams(layoutParams);
		}
		if (logoView.getParent() == null) {
			this.addView(logoView);
		}
	}

	private void showLastPicture() {
		Log.i("VASTLogoStartView", "showLastPictur");
		if (picturePath == null) {
			picturePath = getLogFilePath("picture");
		}
		// A successful decode is shown and then counted through sendTrackingLogs.
		Bitmap bitmap = decodeBitmap(picturePath);
		if (bitmap != null) {
			Log.i("VASTLogoStartView", "showLastPictur bitmap is not null");
			Drawable dotBitmapDrawable = new BitmapDrawable(bitmap);
			logoView.setBackgroundDrawable(dotBitmapDrawable);
			sendTrackingLogs();
		} else {
			Log.i("VASTLogoStartView", "showLastPictur bitmap is null");
			// 故障后显示默认图片，同时删除图片和广告数据
			logoView.setBackgroundResource(defaultBackgroundRes);

			deletePictureFile();
			deleteLogoFile();
			// With cachedModel cleared, the fetch that follows treats the cache as absent, so the
			// new ad is saved even if its URI matches the old one.
			cachedModel = null;

		}
	}

	/**
	 * 检查本地广告数据：数据有效时展示上次缓存的图片，否则只显示默认图片；随后请求新的广告数据。
	 **/
	private void checkLogoData() {
		Log.i("VASTLogoStartView", "checkLogoData() ");
		// Every branch puts logoView in place before initLogAd, so playLogVideo always has a view
		// to pass on.
		String id = "";
		// 如果本地无广告数据 只显示默认图片， 并请求新的广告数据
		if (cachedModel == null) {
			Log.i("VASTLogoStartView", "checkLogoData() vastDataFile == null ");
			addLogoView();
			initLogAd(vastUrl, position);
		} else {
			CreativeModel creative = cachedModel.getFirstCreative(); // 一条广告至少有一张广告图片
			if (creative != null
					&& (creative.mediaFiles.size()) != 0
					&& creative.mediaFiles.get(0).uri != null) {
				// The cached ad's id is handed to statistics before showLastPicture sends its
				// tracking.
				id = cachedModel.getAdByIndex(0).id;
				statistics.setAAid(id);
				Log.i("VASTLogoStartView", "checkLogoData() id " + id);
				// 展示广告
				addImageView();
				showLastPicture();
				initLogAd(vastUrl, position);
			} else {
				Log.i("VASTLogoStartView",
						"checkLogoData() (creative == null) ");
				addLogoView();
				initLogAd(vastUrl, position);
			}
		}
	}

	@Override
	public void ImageLoaded(InputStream input) {
		// The old picture goes first, so a null or failed download leaves no picture; the model
		// file is then removed too, and the next start shows the default image.
		deletePictureFile();
		if (picturePath == null) {
			picturePath = getLogFilePath("picture");
		}
		if (input == null) {
			Log.i("VASTLogoStartView", "ImageLoadedinput==null");
			deleteLogoFile();
			return;
		}
		boolean ret = saveStreamToFile(picturePath, input);
		Log.i("VASTLogoStartView", "ImageLoaded+++++++++++++++ ret" + ret);
		if (!ret) {// 保存图片失败删除广告数据
			deleteLogoFile();
		}

	}

	/**
	 * Only the model file is removed; an older picture may remain, but without a model
	 * checkLogoData does not show it.
	 */
	@Override
	public void onImageFailed() {
		// 清除广告数据
		deleteLogoFile();
	}

	/**
	 * 存储文件
	 */
	private boolean saveStreamToFile(String filePath, InputStream input) {
		// Copies in 1024-byte chunks and returns true only once the whole stream is written,
		// flushed and closed; this method also closes the input stream.
		boolean flag = false;
		OutputStream output = null;
		try {
			output = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			output.flush();
			output.close();
			input.close();

			flag = true;
		} catch (FileNotFoundException e) {
			if (output != null) {
				try {
					output.close();
					input.close();
				} catch (IOException e1) {
				}
			}
			flag = false;
		} catch (IOException e) {
			if (output != null) {
				try {
					output.close();
					input.close();
				} catch (IOException e1) {
				}
			}
			flag = false;
		} finally {
			if (output != null) {
				try {
					output.close();
					input.close();
				} catch (IOException e) {
					flag = false;
				}
			}
		}

		return flag;
	}

	/**
	 * Reads the whole file into memory, then decodes it; returns null when the file is missing,
	 * reading fails or BitmapFactory can't decode the bytes.
	 */
	private Bitmap decodeBitmap(String path) {
		Bitmap bmp = null;
		File file = new File(path);
		byte[] ret = null;
		try {
			if ((file == null) || (!file.exists())) {
				Log.i("VASTLogoStartView", "file == null || (!file.exists())");
				return bmp;
			}
			FileInputStream inputStream = new FileInputStream(file);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			inputStream.close();
			outputStream.close();

			ret = outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ret != null) {
			Log.i("VASTLogoStartView", "ret.length" + ret.length);
			bmp = BitmapFactory.decodeByteArray(ret, 0, ret.length);
		}

		return bmp;
	}

}
