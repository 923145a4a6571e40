/*
 * Parses an XML boot-ad response into id, version id, source URL, size and pv URL. It also holds
 * an inner AsyncTask that downloads the image at verSrc into a file named verId in the app's files
 * directory. Back on the main thread, the task runs shell commands that either swap that file in
 * as BOOTPAGE or delete it. The task reads the enclosing object's verSrc and verId, so these must
 * be set, normally by createFromResponse, before it is executed.
 */
package com.nornezo.tvplayersdk.model;

import android.os.AsyncTask;

import basic.app.TvApp;

import com.nornezo.module.datafetch.ObjectBase;
import sta.log.Logger;
import com.nornezo.util.ShellUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdBoot extends ObjectBase {
	public static final String TAG = AdBoot.class.getSimpleName();
	
	/**
	 * Fixed name the finished boot image gets in the files directory; onDownloadResult moves the
	 * downloaded file onto it.
	 */
	public static final String BOOTPAGE = "BOOTPAGE";

	private String id;
	String verId;// 广告数据id
	String verSrc;// 广告源

	private int width;
	private int height;
	private String pvUrl;

	@Override
	public void createFromResponse(String content) {
		// Tags are matched case-insensitively and a repeated tag overwrites the earlier value.
		// nextText() needs a text-only element, so a matched element with children throws, and the
		// outer catch stops parsing with the fields set so far.
		InputStream inStream = new ByteArrayInputStream(content.getBytes());
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inStream, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = xpp.getName();
					if (startTag.equalsIgnoreCase("ID")) {
						setId(xpp.nextText());
					} else if (startTag.equalsIgnoreCase("VerID")) {
						setVerId(xpp.nextText());
					} else if (startTag.equalsIgnoreCase("VerSRC")) {
						setVerSrc(xpp.nextText());
					} else if (startTag.equalsIgnoreCase("Width")) {
						try {
							// A value such as "12px" throws NumberFormatException; it is caught
							// here, so the field keeps its old value and parsing goes on.
							setWidth(Integer.parseInt(xpp.nextText()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (startTag.equalsIgnoreCase("Height")) {
						try {
							setHeight(Integer.parseInt(xpp.nextText()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (startTag.equalsIgnoreCase("PvURL")) {
						setPvUrl(xpp.nextText());
					}
					break;
				}
				eventType = xpp.next();
			}
			if (inStream != null)
				inStream.close();

		} catch (Exception e) {
			// Parser errors are printed and swallowed, so a bad response shows only as fields left
			// unset.
			e.printStackTrace();
		}
	}

	public int getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getPvUrl() {
		return pvUrl;
	}

	public String getVerId() {
		return verId;
	}

	public String getVerSrc() {
		return verSrc;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPvUrl(String pvUrl) {
		this.pvUrl = pvUrl;
	}

	public void setVerId(String verId) {
		this.verId = verId;
	}

	public void setVerSrc(String verSrc) {
		this.verSrc = verSrc;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** Downloads the boot image from verSrc and moves it into place as {@link #BOOTPAGE}. */
	class DownloadIMGTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Returns false without using the network when verSrc or verId is null or verId resolves
		 * outside the files directory. Otherwise it streams the response body into that file and
		 * returns true once it is written and closed, or false on any exception.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			if (verSrc != null && verId != null) {
				File file = downloadFile();
				if (file == null) {
					return false;
				}
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(verSrc);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fos = null;
					if (is != null) {
						fos = new FileOutputStream(file);
						// Copies in 1024-byte chunks; a 3000-byte body can take reads of 1024,
						// 1024 and 952 bytes.
						byte[] buffer = new byte[1024];
						int n;
						while ((n = is.read(buffer)) != -1) {
							fos.write(buffer, 0, n);
						}
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			onDownloadResult(success);
		}

		/**
		 * Recomputes the temp file from verId. On success it deletes any existing BOOTPAGE and
		 * moves the temp file onto it; on failure it deletes the temp file. The commands run
		 * through ShellUtils, and a result of 0 is logged as success.
		 */
		protected void onDownloadResult(Boolean success) {
			File oldFile = new File(TvApp.getInstance().getFilesDir(), AdBoot.BOOTPAGE);
			String oldFilePath = null;
			if(oldFile.exists()) {
				oldFilePath = oldFile.getAbsolutePath();
			}
			File tmpFile = downloadFile();
			if (tmpFile == null) {
				Logger.debug(TAG, "boot image download failed");
				// super here is AsyncTask's own onPostExecute, not the override above, so this
				// does not loop back into onDownloadResult.
				super.onPostExecute(success);
				return;
			}
			String tmpFilePath = tmpFile.getAbsolutePath();
			List<String> cmds = new ArrayList<String>();
			if(success) {
				if(oldFilePath != null) {
					cmds.add("rm -f " + quote(oldFilePath));
				}
				cmds.add("mv " + quote(tmpFilePath) + " " + quote(TvApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + AdBoot.BOOTPAGE));
			} else {
				cmds.add("rm -f " + quote(tmpFilePath));
			}
			if(ShellUtils.execCommand(cmds, false, true).result == 0) {
				Logger.debug(TAG, "boot image download success");
			} else {
				Logger.debug(TAG, "boot image download failed");
			}
			super.onPostExecute(success);
		}

		// Returns the file named verId inside the files directory, or null if the name leads elsewhere.
		private File downloadFile() {
			if (verId == null) {
				return null;
			}
			File dir = TvApp.getInstance().getFilesDir();
			File file = new File(dir, verId);
			try {
				// The trailing separator keeps a sibling such as files2 from passing the prefix
				// test; a verId like "../x" resolves outside the directory and yields null.
				String base = dir.getCanonicalPath() + File.separator;
				if (file.getCanonicalPath().startsWith(base)) {
					return file;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		// Wraps a path in single quotes so the shell takes it as one literal argument.
		private String quote(String path) {
			// For example a'b becomes 'a'\''b'.
			return "'" + path.replace("'", "'\\''") + "'";
		}
	}
}
