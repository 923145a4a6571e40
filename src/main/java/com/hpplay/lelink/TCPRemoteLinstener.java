/*
 * Background thread that accepts TCP connections on the port stored in playbackService and hands
 * each one to an HTTPResponder. The constructor starts the thread at once. run binds, writes the
 * port actually bound back to playbackService.lelink_port, then loops on accept. The loop ends
 * when stopThread sets the flag and closes the listening socket, which makes a blocked accept
 * throw. Accepted sockets are kept in a list so stopThread can close them too.
 */
package com.hpplay.lelink;

import android.content.Context;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class TCPRemoteLinstener extends Thread{
	private final String TAG = "TCPRemoteLinstener";
	private boolean stopThread = false;
	// ServerSocket对象
	private ServerSocket socket;

	/**
	 * 声明Context对象
	 */
	private Context mContext;
	private playbackService mPlaybackService;
	private List<Socket> mSocket;
	/**
	 * TCPRemoteLinstener类的构造函数
	 * 
	 * @param mContext
	 */
	public TCPRemoteLinstener(Context mContext) {
		mPlaybackService=playbackService.getInstance();
		mSocket=new ArrayList<Socket>();
        this.mContext = mContext;
        start();  
    }  
	
    public void run() {
		try {
			// 创建ServerSocket对象
			socket = new ServerSocket(mPlaybackService.lelink_port, 100);
			mPlaybackService.lelink_port = socket.getLocalPort();
		} catch (IOException e) {
			try {
				// If the preferred port cannot be bound, port 0 lets the system pick a free one,
				// and the real port is stored back.
				socket = new ServerSocket(0, 100);
				mPlaybackService.lelink_port = socket.getLocalPort();

			} catch (IOException e1) {
				LeLog.w(TAG, e1);
			}
			LeLog.w(TAG, e);
		}
		LeLog.d(TAG, "*******remoteport*********"+mPlaybackService.lelink_port);
		// 不断的执行的无限循环
		for (;;) {
			if (stopThread) {
				break;
			}
			try {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					LeLog.w(TAG, e);
				}
				// 获得连接socket对象
				final Socket linkSocket = socket.accept();
				try {
					// Each client connection gets a 60 s read timeout; failing to set it stops the
					// whole accept loop.
					linkSocket.setSoTimeout(60000);
				} catch (SocketException e) {
					LeLog.w(TAG, e);
					LeLog.d(TAG,"SocketException");
					break;
				}
				LeLog.d(TAG, "got connection with " + linkSocket.getInetAddress().getHostAddress().toString() + ",port " + linkSocket.getPort());
				mSocket.add(linkSocket);
				new HTTPResponder(mContext, linkSocket);
			} catch (SocketTimeoutException ste) {
				LeLog.w(TAG, ste);
				LeLog.d(TAG,"Timeout");
			} catch (IOException e) {
				LeLog.w(TAG, e);
				// A blocked accept throws here once stopThread closes the server socket, so this
				// is how a stop ends the loop.
				break;
			}
		}
		// 关闭socket连接
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LeLog.w(TAG, e);
			}
		}
		socket = null;
	}
	public synchronized void stopThread() {
		stopThread = true;
		for(int i=0;i<mSocket.size();i++){
			try {
				mSocket.get(i).close();
			} catch (IOException e) {
				LeLog.w(TAG, e);
			}
		}
		mSocket.clear();
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			LeLog.w(TAG, e);
		}
	}

}
