/*
 * Posts the constructor's form parameters, URL-encoded as UTF-8, to a fixed verification path
 * under authServer on a background thread, then passes the response body or null to a listener.
 * doInBackground runs requestInBackground, and onPostExecute hands its result to deliverResult.
 * The listener is called only if setOnCompleteListener was called before the task finished.
 */
package cn.belrafen.cinema.https;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求类
 * 异步加载
 */ 
public class HttpRequestAsyncTask extends AsyncTask implements
		ApplicationConstant {
	
	/** Setting: the authentication server, ending with "/". */
	public static String authServer = "http://auth.example:8080/";
	/**
	 * Set only when the status is 200; deliverResult passes this instead of its argument, and the
	 * two hold the same text when the result is non-null.
	 */
	private String responseText;
	private OnCompleteListener listener;
	// 请求参数
	private ArrayList<BasicNameValuePair> params;

	public interface OnCompleteListener<T> {
		public void onComplete(String result);
	}

	public HttpRequestAsyncTask(ArrayList<BasicNameValuePair> params) {
		this.params = params;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	private HttpClient createHttpClient() {
		HttpClient mHttpClient = new DefaultHttpClient();
		// 60 * 1000 = 60000 ms, so connecting and each socket read may each wait up to one minute.
		mHttpClient.getParams().setParameter("http.connection.timeout", 60 * 1000);
		mHttpClient.getParams().setParameter("http.socket.timeout", 60 * 1000);
		return mHttpClient;
	}

	/**
	 * Returns the body only for status 200; any other status, or any exception, gives null. Its
	 * varargs are ignored and the fields' params are sent.
	 */
	protected String requestInBackground(Void... params) {
		try {
			// 获得HttpClient对象
			HttpClient httpClient = createHttpClient();
			
			StringBuilder urls=new StringBuilder();
			urls.append(authServer);
			urls.append("AuthenticationServers/AuthenticationServers/obtainVerification");
			
			HttpPost request = new HttpPost(urls.toString());
			request.setEntity(new UrlEncodedFormEntity(this.params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			// Check if server response is valid
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.i("HTTP", "getStatusCode=" +response.getStatusLine().getStatusCode());
				// Releases the connection, since the body is not read on this path.
				request.abort();
				return null;
			} else {
				// 服务器返回的资源，UTF-8方式编码
				this.responseText = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
					return responseText;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * With no listener set, the result is dropped.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result == null) {
				listener.onComplete(null);
			} else {
				listener.onComplete(responseText);
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The execute arguments are not passed on; the body comes from the params given to the
		// constructor.
		return requestInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
