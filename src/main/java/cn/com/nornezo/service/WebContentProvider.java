/*
 * Posts a map of parameters to a URL as a UTF-8 form and returns the response body as an in-memory
 * stream. A new HTTP client is made for each call and closed before the method returns, which is
 * why the body is first copied into a byte array.
 */
package cn.com.nornezo.service;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The portal's requests to its servers: the parameters go as a form (POST); the answer (XML) comes back as a stream.
 */
public class WebContentProvider {

	public InputStream uploadHttpClient(String url, Map<String, String> params) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// A null map sends an empty form.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(post);
			// Any status other than 200 throws, naming the status and the URL; the body of such an
			// answer is not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + ": " + url);
			}
			return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} finally {
			client.close();
		}
	}
}
