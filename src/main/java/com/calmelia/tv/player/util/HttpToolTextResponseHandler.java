/*
 * Delivers HTTP text-response callbacks on a given Looper's thread, or the main thread when none
 * is given. Callers on any thread pass an Object[] to doMySuccess or doMyFailure. Each call posts
 * that array as a Message with what set to 1 or 0. MyHandler.handleMessage then unpacks it into
 * onNetSuccess or onNetFailure.
 */
package com.calmelia.tv.player.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.Header;

public abstract class HttpToolTextResponseHandler {

	private Looper looper;

	public HttpToolTextResponseHandler() {
		this(null);
	}

	public HttpToolTextResponseHandler(Looper looper) {
		this.looper = looper == null ? Looper.getMainLooper() : looper;
		if (mHandler == null) {
			mHandler = new MyHandler(this, this.looper);
		}
	}

	/**
	 * 非正常的状态返回的方法
	 * 
	 * @param data
	 */
	public void doMyFailure(Object[] data) {
		// The array must hold an Integer status, a Header[], a String body and a Throwable, in
		// that order, or the casts in handleMessage throw.
		Message message = new Message();
		message.what = 0;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	/**
	 * 正常返回成功时的处理方法
	 * 
	 * @param data
	 */
	public void doMySuccess(Object[] data) {
		Message message = new Message();
		message.what = 1;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	/**
	 * 自定义处理正常返回逻辑
	 * 
	 * @param statusCode
	 * @param header
	 * @param response
	 */
	public abstract void onNetSuccess(int statusCode, Header[] header, String response);

	/**
	 * 自定义处理非正常返回逻辑
	 * 
	 * @param statusCode
	 * @param header
	 * @param failresponse
	 * @param throwable
	 */
	public abstract void onNetFailure(int statusCode, Header[] header, String failresponse, Throwable throwable);

	/**
	 * 回调到主线程
	 */
	private MyHandler mHandler;

	public class MyHandler extends Handler {

		private HttpToolTextResponseHandler httpHandler;

		public MyHandler(HttpToolTextResponseHandler httpHandler, Looper looper) {
			super(looper);
			this.httpHandler = httpHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			Object[] response;
			response = (Object[]) msg.obj;
			switch (msg.what) {
			case 0:
				// Only the failure path reads index 3, so a success array needs just three
				// entries.
				httpHandler.onNetFailure((Integer) response[0], (Header[]) response[1], (String) response[2], (Throwable) response[3]);
				break;
			case 1:
				httpHandler.onNetSuccess((Integer) response[0], (Header[]) response[1], (String) response[2]);
				break;
			default:
				break;
			}
		}
	}

}
