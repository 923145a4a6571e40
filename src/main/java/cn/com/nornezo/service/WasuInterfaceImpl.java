/*
 * Handles the set-top box registration and login calls and holds the registration data. active and
 * auth pass the URL and parameters to WebContentProvider.uploadHttpClient and hand the returned
 * stream to a parser that reads a fixed set of child elements of the XML root into a map. Any
 * element that is absent maps to an empty string, and any failure is logged and leaves an empty
 * map, so callers always get a map and never null. Registration values live in the private
 * "AUTH_USER" SharedPreferences under the keys TVID, USER_KEY and KEY, which the getters read back
 * with "" as the default.
 */
package cn.com.nornezo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.nornezo.util.NetWorkUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 接口实现类
 * 
 *
 */
public class WasuInterfaceImpl implements WasuInterface {
	private static final String LOG_TAG = "WasuInterfaceImpl";
	
	// 不解析外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		// Every external entity reference resolves to empty input, so the parser never loads
		// anything from outside the reply.
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	private Context context;
	private DbContentProvider dbProvider;
	private WebContentProvider wbProvider;
	
	
	public WasuInterfaceImpl(Context context) {
		this.context = context;
		dbProvider = new DbContentProviderImpl(context);
		wbProvider = new WebContentProvider();
	}

	@Override
	public String getTVID() {
		SharedPreferences sp = context.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// Yields "" until a TVID has been saved by saveRegisterInfo or serTVID.
		return sp.getString("TVID", "");
	}

	@Override
	public String getEntryptKey(String tvid) {
		SharedPreferences sp = context.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// Reads the value saveRegisterInfo stored under "KEY", or "" if nothing was saved.
		return sp.getString("KEY", "");
	} 
	
	@Override
	public HashMap<String, String> active(String url, HashMap<String, String> paramMap) {
		// Starts as an empty map so a failed upload or parse still returns a map, not null.
		HashMap<String, String> result = new HashMap<String, String>();
		
		try {
			InputStream stream = wbProvider.uploadHttpClient(url, paramMap);
			result = this.activeXML(stream);
		} catch(Exception e) {
			Log.e(LOG_TAG, "active error:" + e.getMessage());
		}
		
		return result;
	}
	
	@Override
	public HashMap<String, String> auth(String url, HashMap<String, String> paramMap) {
		
		HashMap<String, String> result = new HashMap<String, String>();
		
		try {
			InputStream stream = wbProvider.uploadHttpClient(url, paramMap);
			result = this.authXML(stream);
		} catch(Exception e) {
			Log.e(LOG_TAG, "auth error:" + e.getMessage());
		}
		
		return result;
	}
	

	
	
	
	
	// 解析登陆激活XML流
	private HashMap<String, String> activeXML(InputStream stream) {

		HashMap<String, String> map = new HashMap<String, String>();

		try {
			SAXReader builder = new SAXReader();
			// Set before read so the resolver applies while the reply is parsed.
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			Document dom = builder.read(stream);
			Log.i(LOG_TAG, "registe xml result received");
			// element(name) returns the first child with that exact name; a missing child becomes
			// "" below, so callers can read all five keys without null checks.
			Element books = dom.getRootElement();
			
			// 登陆注册成功还是失败
			Element success = books.element("success");
			
			// 提示信息
			Element checkMessage = books.element("CheckMessage");
			
			Element token = books.element("token");
			Element user_key = books.element("user_key");
			Element entrypt_key = books.element("entrypt_key");
			
			// A reply holding only <success>true</success> gives success "true" and "" for the
			// other four keys; note the map key "checkMessage" differs in case from the element
			// "CheckMessage".
			map.put("success", success == null ? "" : success.getText());
			map.put("checkMessage", checkMessage == null ? "" : checkMessage.getText());
			map.put("token", token == null ? "" : token.getText());
			map.put("user_key", user_key == null ? "" : user_key.getText());
			map.put("entrypt_key", entrypt_key == null ? "" : entrypt_key.getText());

		} catch (Exception e) {
			// read is the only step here likely to throw, and it runs before any put, so a bad
			// reply leaves the map empty.
			Log.e(LOG_TAG, "convertXMLStream2Map error:" + e.getMessage());
		}

		return map;
	}
	
	
	// 解析激活XML流
	private HashMap<String, String> authXML(InputStream stream) {

		HashMap<String, String> map = new HashMap<String, String>();

		try {
			SAXReader builder = new SAXReader();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			Document dom = builder.read(stream);
			// Logs the whole reply document, unlike activeXML, which logs only that a reply
			// arrived.
			Log.i(LOG_TAG, "auth xml result:" + dom.asXML());
			Element books = dom.getRootElement();
			
			// 激活认证成功还是失败
			Element success = books.element("success");
			
			// 提示信息
			Element checkMessage = books.element("CheckMessage");
			
			// The four address fields of the auth reply, each mapped to "" when absent.
			Element node_host = books.element("node_host");
			Element node_url = books.element("node_url");
			Element pic_url = books.element("pic_url");
			Element search_url = books.element("search_url");
			
			map.put("success", success == null ? "" : success.getText());
			map.put("checkMessage", checkMessage == null ? "" : checkMessage.getText());
			map.put("node_host", node_host == null ? "" : node_host.getText());
			map.put("node_url", node_url == null ? "" : node_url.getText());
			map.put("pic_url", pic_url == null ? "" : pic_url.getText());
			map.put("search_url", search_url == null ? "" : search_url.getText());

		} catch (Exception e) {
			Log.e(LOG_TAG, "convertXMLStream2Map error:" + e.getMessage());
		}

		return map;
	}
	
	
	// 解析XML流
	private HashMap<String, String> convertXMLStream2Map(InputStream stream) {

		// Maps every direct child of the root, by name, to the text of its whole subtree; when two
		// children share a name, the later one wins.
		HashMap<String, String> map = new HashMap<String, String>();

		try {
			SAXReader builder = new SAXReader();
			Document dom = builder.read(stream);
			Element books = dom.getRootElement();
			Iterator<Element> it = books.elementIterator();

			while (it.hasNext()) {
				Element ele = it.next();
				map.put(ele.getName(), ele.getStringValue());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "convertXMLStream2Map error:" + e.getMessage());
		}

		return map;
	}

	// 解析XML流
	private HashMap<String, String> convertXMLByte2Map(byte[] entitydata) {

		// Same child-to-map walk as convertXMLStream2Map.
		HashMap<String, String> map = new HashMap<String, String>();

		try {
			SAXReader builder = new SAXReader();
			Document dom = builder.read(entitydata.toString());
			Element books = dom.getRootElement();
			Iterator<Element> it = books.elementIterator();

			while (it.hasNext()) {
				Element ele = it.next();
				map.put(ele.getName(), ele.getStringValue());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "convertXMLByte2Map error:" + e.getMessage());
		}

		return map;
	}
	@Override
	public String getMacADD() {
		// Delegates to NetWorkUtil with this object's context.
		return NetWorkUtil.getMacAddress(context);
	}

	@Override
	public boolean saveRegisterInfo(String userKey, String entryptKey,
			String tvid) {
		SharedPreferences sp = context.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// All three values go into one editor, so a single commit stores them together.
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("TVID", tvid);
		edit.putString("USER_KEY", userKey);
		edit.putString("KEY", entryptKey);
		// 保存注册信息同步
		boolean result = edit.commit();
		return result;
	}

	@Override
	public String getTerminalTVID() {
		SharedPreferences sp = context.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		// Reads the same "TVID" key as getTVID.
		return sp.getString("TVID", "");
	}

	@Override
	public boolean serTVID(String tvid) {
		SharedPreferences sp = context.getSharedPreferences("AUTH_USER", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Only TVID is replaced; USER_KEY and KEY keep their stored values.
		edit.putString("TVID", tvid);
		// 保存注册信息同步
		boolean result = edit.commit();
		return result;
	}

}
