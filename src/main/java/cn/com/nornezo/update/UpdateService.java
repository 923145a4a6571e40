/*
 * Asks a remote server whether a newer client exists and reports the answer to the Handler given
 * at construction. checkForUpdate stores the context statically, then getServerVer posts a
 * CheckUpdate request XML holding the platform string and the current version code. It parses the
 * XML reply with dom4j and copies the clientinfo fields into instance fields. When the reply says
 * an update is needed, message 1 carries those four fields in a Bundle under the keys needUpdate,
 * updateVersion, updateInfo and updateUrl; otherwise, including on any exception, message 2 is
 * sent with no data.
 */
package cn.com.nornezo.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.nornezo.main.R;
import cn.com.nornezo.service.WebContentProvider;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UpdateService {

	private static final String TAG = "UpdateService";

	/**
	 * Static, so it is shared by all instances; checkForUpdate must set it before getServerVer
	 * reads it for the version code, the URL resource and the request.
	 */
	private static Context context;

	private Handler handler;

	/**
	 * Written only when the server's result code is "0", so a reply with any other code leaves
	 * whatever an earlier call stored here.
	 */
	private String needUpdate;
	private String updateVersion;
	private String updateInfo;
	private String updateUrl;

	private WebContentProvider wcp = new WebContentProvider();

	public UpdateService(Handler handler) {
		this.handler = handler;
	}

	public void checkForUpdate(Context ctx) {

		context = ctx;

		if (getServerVer()) {
			Message message = new Message();
			message.what = 1;
			Bundle bd = new Bundle();
			bd.putString("needUpdate", needUpdate);
			bd.putString("updateVersion", updateVersion);
			bd.putString("updateInfo", updateInfo);
			bd.putString("updateUrl", updateUrl);
			message.setData(bd);
			this.handler.sendMessage(message);

		} else {
			Message message = new Message();
			message.what = 2;
			this.handler.sendMessage(message);
		}
	}

	private boolean getServerVer() {
		// This local flag shadows the needUpdate field; the decision at the end reads the field,
		// not this variable.
		boolean needUpdate = false;

		HashMap<String, String> params = new HashMap<String, String>();

		try {
			params.put(
					"requestxml",
					makeUpdateRequestXML("android_tv_xml_mele_a1040", VersionUtil
									.getVerCode(context)));

			InputStream in = wcp.uploadHttpClient(
					context.getResources().getText(R.string.update_url)
							.toString(), params);

			SAXReader saxReader = new SAXReader();
			// external entities in the server response resolve to empty input
			saxReader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = saxReader.read(in);
			Log.i(TAG, document.asXML());

			Element root = document.getRootElement();
			Element header = root.element("header");
			Element result = header.element("result");
			Element resultCode = result.element("code");
			// A missing header or result element makes the chained element calls throw, and the
			// catch turns that into false.
			if (resultCode != null
					&& resultCode.getStringValue().equals("0")) {
				Element body = root.element("body");
				Element clientInfo = body.element("clientinfo");
				// A missing child element becomes "" rather than null, which the check below
				// treats as no update.
				this.needUpdate = (clientInfo.element("needupdate") == null ? ""
						: clientInfo.element("needupdate").getText());
				this.updateVersion = (clientInfo.element("updateversion") == null ? ""
						: clientInfo.element("updateversion").getText());
				this.updateInfo = (clientInfo.element("updateinfo") == null ? ""
						: clientInfo.element("updateinfo").getText());
				this.updateUrl = (clientInfo.element("updateurl") == null ? ""
						: clientInfo.element("updateurl").getText());
			}

		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()), e);
			return false;
		}

		// For example "1" gives true, while "0", "" or a field never set give false.
		if (this.needUpdate != null && !"0".equals(this.needUpdate)
				&& !"".equals(this.needUpdate)) {
			needUpdate = true;
		} else {
			needUpdate = false;
		}

		return needUpdate;
	}

	private String makeUpdateRequestXML(String plat, String clientVersion) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='utf-8'?>");
		sb.append("<request key='CheckUpdate'>");
		sb.append("<header>");
		sb.append("<plat>" + plat + "</plat>");
		sb.append("<format>xml</format>");
		sb.append("<useragent></useragent>");
		sb.append("<client-version>" + clientVersion + "</client-version>");
		sb.append("</header>");
		sb.append("<body />");
		sb.append("</request>");
		return sb.toString();
	}

}
