/*
 * Downloads a page and pulls out the value assigned to a JavaScript playUrl variable. parse skips
 * lines until one contains "var playUrl" and keeps the text after the first "=". It then strips a
 * trailing semicolon and one surrounding quote, so var playUrl = 'abc'; yields abc.
 */
package cn.com.nornezo.util;

import android.app.Activity;

import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class Parser {

	private Activity activity;
	private WasuInterface wi;

	public Parser(Activity a) {
		activity = a;
		wi = new WasuInterfaceImpl(a);
	}

	public String parse(String urlString) {

		String playurl = "";

		try {
			URL url = new URL(urlString);
			InputStream in = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line = br.readLine();
			// If no line matches, readLine eventually returns null and indexOf throws, so parse
			// returns "".
			while (line.indexOf("var playUrl") < 0) {
				line = br.readLine();
			}

			playurl = line.substring(line.indexOf("=") + 1).trim().replaceAll("\\s*;$", "").replaceAll("^[\"']|[\"']$", "");
			
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+playurl);

			in.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return playurl;
	}
}
