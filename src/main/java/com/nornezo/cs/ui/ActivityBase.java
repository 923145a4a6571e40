/*
 * Base class for the app's screens. On creation it joins the global activity list and the network
 * listener, sets a window background and a full-screen loading overlay, then runs the subclass's
 * doCreate only after a network check and a device-login check. In this class doCreate is called
 * from three places: directly in onCreate, from the auth listener's onLoginSuccess, or from
 * hideNetError once the network is back. Only the first two also register with EventBus. The error
 * dialogs share one errorExitDialog slot, and their retry buttons and network recovery call the
 * subclass's reTry with a code. finish and onDestroy undo the registrations and release the image
 * handles and dialogs.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import basic.app.TvApp;
import basic.auth.AuthUtils;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.DefualtEvent;
import com.nornezo.cs.evenbus.WasuCurrencyControlEvent;
import com.nornezo.cs.module.LogReaderModule;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.ActivityLiveVideoView;
import com.nornezo.cs.widget.ErrorDialog;
import com.nornezo.frescoimagefetchermodule.AbsImageFetchListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.NetworkChecker;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ActivityBase extends FragmentActivity implements AppUtil.OnNetStateListener {
	
	/**
	 * Results of checkAuthState, switched on in onCreate. YES and CANCEL go on to doCreate. NO
	 * starts device auth and leaves creation to the auth listener. EXIT stops creation without
	 * finishing the activity.
	 */
	public static final int AUTH_CHECK_CANCEL = 3;
	public static final int AUTH_CHECK_EXIT = 4;
	public static final int AUTH_CHECK_NO = 2;
	public static final int AUTH_CHECK_YES = 1;
	
	/**
	 * Subclass setup hook. It gets the saved state when called from onCreate or after login, and
	 * null when called from hideNetError.
	 */
	protected abstract void doCreate(Bundle savedInstanceState);
	
	/**
	 * Static, so it is shared by every instance. It holds the last URL passed to setBg(String),
	 * and fetch callbacks compare against it to drop stale results.
	 */
	private static String bgUrl;
	/**
	 * Handles from the latest background fetch. They are kept so the bitmap used as the window
	 * background stays alive until releaseImageResources closes them.
	 */
	DataSource dataSource = null;
	CloseableReference imageReference = null;
	CloseableBitmap bitmapReference = null;
	
	private Bundle savedState;
	private ViewGroup loadingView;
	private ErrorDialog netWarningDialog,netErrorDialog,errorExitDialog;
	/**
	 * Last value passed to onStateChanged; it stays -1 until the first notification.
	 */
	private int netState = -1;
	public int getNetworkState(){
		return netState;
	}
	
	/**
	 * Key throttle state for dispatchKeyEvent. It is created on first use and torn down in finish.
	 */
	private Runnable keyResetRunnable;
	private Handler keyHandler;
	private boolean keyDispatching = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		// The list is global. onEventMainThread reads its last element as the top screen, and
		// onDestroy removes this entry.
		TvApp.activityList.add(this);
        // The loading overlay is added before any content. setContentView and addContentView add
        // it again so it stays on top.
        setDefaultBg(null);
        initLoadingView();
		AppUtil.addOnNetStateListener(this);
		// With no network, EventBus is not registered here. Creation resumes through hideNetError
		// instead.
		if (!checkNetConnect()) {
			showNetError();
			return;
		}
		// Example: with the base checkAuthState and no device login, the result is NO and auth
		// starts. doCreate and EventBus registration then wait for onLoginSuccess.
		switch (checkAuthState()) {
		case ActivityBase.AUTH_CHECK_YES:
			break;
		case ActivityBase.AUTH_CHECK_NO:
			AuthUtils.doAuth(authListener, false);
			return;
		case ActivityBase.AUTH_CHECK_EXIT:
			return;
		case ActivityBase.AUTH_CHECK_CANCEL:
		default:
			break;
		}
		
		// Page statistics get the tvid read from the auth SDK before the subclass builds its
		// screen.
		Map<String,String> map = new HashMap<String,String>();
		map.put("tvid", AuthSDK.getInstance().getValue("tvid"));
		WasuStatistics.getInstance().addPageElem(map);

		doCreate(savedInstanceState);
		// Registration comes after doCreate, so events posted during subclass setup are not
		// delivered to this activity.
		EventBus.getDefault().register(this);
	}

	/**
	 * Drops the bitmap, then closes its reference, then the data source that produced them.
	 */
	private void releaseImageResources(){
		bitmapReference = null;
		if (imageReference != null) {
			CloseableReference.closeSafely(imageReference);
			// Each field is nulled after closing, so a second call finds nothing left to close.
			imageReference = null;
		}

		if (dataSource != null) {
			dataSource.close();
			dataSource = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TvApp.activityList.remove(this);
		releaseImageResources();
		hideErrorExitDlg();
		hideNetWarning();
		if(netErrorDialog != null) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
		}
		EventBus.getDefault().unregister(this);
		AuthUtils.destroy();
		if(authListener != null) {
			authListener = null;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DefualtEvent event) { };
	
    /**
     * Acts only when the event's click-back flag is 1. The top-activity check compares class
     * names, so every live instance of the top activity's class runs the command.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuCurrencyControlEvent event) {
        if (event.getIsClickBack() == 1) {
            List<Activity> activityList = TvApp.activityList;
            // This activity is in the list from onCreate until onDestroy, so the list is not empty
            // while it is subscribed.
            int num = activityList.size() - 1;
            Activity curActivity = activityList.get(num);
            // only the top-most activity simulates the back key
            if (curActivity.getClass().getName().equals(this.getClass().getName())) {
                Runtime runtime = Runtime.getRuntime();
                try {
                    String command = "input keyevent " + 4;
                    // exec starts the shell process and returns without waiting for the key to be
                    // injected.
                    runtime.exec(command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	@Override
	public void setContentView(int layoutResID) {
		// setContentView clears the window's content views, overlay included, so the overlay is
		// added again on top of the new layout.
		super.setContentView(layoutResID);
		getWindow().addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// A view can have only one parent, so the overlay is detached first. Adding it again
		// afterwards keeps it the last, topmost child.
		if (loadingView.getParent() != null) {
			((ViewGroup)loadingView.getParent()).removeView(loadingView);
		}
		super.addContentView(view, params);
		getWindow().addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void initLoadingView() {
		// Inflated without a parent, so its layout params come from the addContentView call.
		loadingView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_loading, null);
		getWindow().addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * A non-null drawable is used as given. Null picks a background from the isHighDevice flag in
	 * the deviceData preferences, which defaults to true when unset: false gives the plain color
	 * resource, true gives the home background bitmap decoded as ARGB_8888.
	 */
	protected void setDefaultBg(Drawable background) {
		if (background != null) {
			getWindow().setBackgroundDrawable(background);
		} else {
			boolean highConfig = getApplicationContext().getSharedPreferences("deviceData", Context.MODE_PRIVATE).getBoolean("isHighDevice", true);
			if (!highConfig) {//低配置
				getWindow().setBackgroundDrawableResource(R.color.main_bg);
			} else {//高配置
				Bitmap bitmap = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.main_home_bg, Bitmap.Config.ARGB_8888);
				BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
				getWindow().setBackgroundDrawable(d);
			}
		}
	}
	
	/**
	 * Uses the same device flag as setDefaultBg; when the flag is false, the given resource id is
	 * ignored and the plain color is used.
	 */
	protected void setBg(int background) {
		boolean highConfig = getApplicationContext().getSharedPreferences("deviceData", Context.MODE_PRIVATE).getBoolean("isHighDevice", true);
		if (!highConfig) {
			getWindow().setBackgroundDrawableResource(R.color.main_bg);
		} else {
			getWindow().setBackgroundDrawableResource(background);
		}
	}
	
	/**
	 * An empty or null URL is ignored and the current background stays. The fetch is asynchronous.
	 * If an earlier and a later call both complete, only the callback whose url equals the latest
	 * bgUrl applies its bitmap.
	 */
	public void setBg(String url) {
		if(TextUtils.isEmpty(url)) return;
		bgUrl = url;
		FrescoImageFetcherModule.getInstance().loadImage(url,
				new AbsImageFetchListener() {
					@Override
					public void onFetchCompleted(String url, DataSource dataSource) {
						if (!bgUrl.equals(url)) return;
						ActivityBase.this.dataSource = dataSource;
						// The result is treated as a reference to a static bitmap. A null result,
						// or a null underlying bitmap, leaves the background unchanged.
						imageReference = (CloseableReference) ActivityBase.this.dataSource.getResult();
						if(imageReference == null) return;
						bitmapReference = (CloseableStaticBitmap) imageReference.get();
						Bitmap bitmap = bitmapReference.getUnderlyingBitmap();
						if (bitmap != null) {
							Drawable drawable = new BitmapDrawable(getResources(), bitmap);
							getWindow().setBackgroundDrawable(drawable);
						}
					}
				});
	}
	
	/**
	 * The base rule returns YES for a logged-in device and NO otherwise. Subclasses can override
	 * it to return CANCEL or EXIT.
	 */
	protected int checkAuthState() {
		if (AuthSDK.getInstance().isDeviceLogin()) {
			return AUTH_CHECK_YES;
		} else {
			return AUTH_CHECK_NO;
		}
	}
	
	/**
	 * Callbacks from AuthUtils.doAuth. Loading events drive the overlay, and a registration
	 * failure shows the auth error again with this same listener. Success completes the deferred
	 * creation, and a stopped service opens ActivityServiceStop and closes this screen.
	 */
	AuthUtils.AuthUtilsListener authListener = new AuthUtils.AuthUtilsListener() {
		
		@Override
		public void Loading() {
			showLoading();
		}
		
		@Override
		public void Loaded() {
			hideLoading();
		}
		
		@Override
		public void onRegisterFailed(String msg) {
			AuthUtils.showAuthError(ActivityBase.this, "设备授权失败，放松一下吧", ActivityBase.this.authListener, false);
		}
		
		@Override
		public void onLoginSuccess() {
			hideLoading();
			// Uses the bundle saved in onCreate, so a recreated activity still gets its state
			// after a deferred login.
			doCreate(savedState);
			EventBus.getDefault().register(ActivityBase.this);
		}
		
		@Override
		public void serviceStop() {
			IntentMap.startIntent(ActivityBase.this, null, null, null, ActivityServiceStop.class);
			finish();
		}
	};
	
	
	
	/* 检查网络连接 */
	protected boolean checkNetConnect() {
		if (NetworkChecker.isNetworkAvailable(TvApp.getContext())) {
			return true;
		} else {
			return false;
		}
	}
	
	public void hideErrorExitDlg() {
		if (errorExitDialog != null) {
			errorExitDialog.dismiss();
			errorExitDialog = null;
		}
	}
	
	/**
	 * Each errorExitDialog builder first hides the loading overlay and any previous dialog in the
	 * slot, so at most one of them is open at a time.
	 */
	public void showErrorExitDlg(String reason) {
		hideLoading();
		hideErrorExitDlg();
		
		// Checked after hiding, so an old dialog is still dismissed when the activity is
		// finishing, but no new one is built.
		if(isFinishing()) return;
		// The exit button and cancelling both finish the activity. The feedback button records
		// feedback code 2 and uploads the logs.
		errorExitDialog = new ErrorDialog.mBuilder(ActivityBase.this).setMessage(reason + "，放松一下吧")
			.addBtn1("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorExitDialog = null;
					finish();
				}
			})
			.addBtn2("我要反馈", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorExitDialog.feedBack(2);
					uploadLog();
				}
			})
			.create();
		errorExitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				errorExitDialog = null;
				finish();
			}
		});
		errorExitDialog.show();
	}

	/**
	 * Same as the one-argument form, except the first button calls reTry with retryCode instead of
	 * finishing. Cancelling still finishes.
	 */
	public void showErrorExitDlg(String reason,final int retryCode) {
		hideLoading();
		hideErrorExitDlg();
		
		if(isFinishing()) return;
		errorExitDialog = new ErrorDialog.mBuilder(ActivityBase.this).setMessage(reason + "，放松一下吧")
			.addBtn1("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					reTry(retryCode);
					errorExitDialog = null;
				}
			})
			.addBtn2("我要反馈", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorExitDialog.feedBack(2);
					uploadLog();
				}
			})
			.create();
		errorExitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				errorExitDialog = null;
				finish();
			}
		});
		errorExitDialog.show();
	}
	
	/**
	 * The restart button records feedback code 1 and restarts the app through AppUtil. Cancelling
	 * finishes this activity.
	 */
	public void showRestartAppDlg() {
		hideLoading();
		hideErrorExitDlg();
		
		if(isFinishing()) return;
		errorExitDialog = new ErrorDialog.mBuilder(ActivityBase.this).setMessage("启动方式或者程序内部出错!")
			.addBtn1("重启应用", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorExitDialog.feedBack(1);
					AppUtil.restartAPP(ActivityBase.this);
				}
			})
			.addBtn2("我要反馈", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorExitDialog.feedBack(2);
					uploadLog();
				}
			})
			.create();
		errorExitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				errorExitDialog = null;
				finish();
			}
		});
		errorExitDialog.show();
	}
	
	/**
	 * Differs from showErrorExitDlg(reason, retryCode) only in its first button's label and in
	 * being protected.
	 */
	protected void showDataFetchError(String reason, final int retryCode) {
		hideLoading();
		hideErrorExitDlg();
		
		if(isFinishing()) return;
		errorExitDialog = new ErrorDialog.mBuilder(ActivityBase.this)
		.setMessage(reason + "，放松一下吧")
		.addBtn1("重新加载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reTry(retryCode);
				errorExitDialog = null;
			}
		}).addBtn2("我要反馈", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				errorExitDialog.feedBack(2);
				uploadLog();
			}
		}).create();
		errorExitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				errorExitDialog = null;
				finish();
			}
		});
		errorExitDialog.show();
	}

	protected void hideNetWarning() {
		if(netWarningDialog != null) {
			netWarningDialog.dismiss();
			netWarningDialog = null;
		}
	}
	
	/**
	 * Dismissing an open net-error dialog also runs doCreate(null). With no dialog shown it does
	 * nothing, so repeated network-up notifications do not rebuild the screen.
	 */
	protected void hideNetError() {
		if(netErrorDialog != null) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
			doCreate(null);
		}
	}
	
	/**
	 * hideNetWarning nulls the field, so the null check below always passes and a new warning
	 * replaces any open one.
	 */
	protected void showNetWarning() {
		if(isFinishing()) return;

		hideNetWarning();
		if(netWarningDialog == null) {
			netWarningDialog = new ErrorDialog.mBuilder(ActivityBase.this).setTitle("网络错误").setMessage("网络已断开，放松一下吧")
					.addBtn1("设置网络", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							netWarningDialog.feedBack(2);
							try {
								Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
								startActivity(wifiSettingsIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).addBtn2("我要反馈", null).create();
			netWarningDialog.show();
		}
	}
	
	/**
	 * Unlike the other dialogs, this one has no isFinishing check. Exit and cancel finish the
	 * activity, and a failed settings launch shows a toast.
	 */
	protected void showNetError() {

		if (netErrorDialog != null) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
		}
		
		netErrorDialog = new ErrorDialog.mBuilder(ActivityBase.this)
			.setTitle("网络错误")
			.setMessage("网络未连接，去设置网络吧")
			.addBtn1("设置网络", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					netErrorDialog.feedBack(2);
					try {
						Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
						startActivity(wifiSettingsIntent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ActivityBase.this,"该设备不支持，请到网络设置中操作", Toast.LENGTH_SHORT).show();
					}
				}
			})
			.addBtn2("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create();
		netErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		netErrorDialog.show();
	}

	/**
	 * This changes visibility on the calling thread, unlike hideLoading, so it must be called from
	 * the UI thread.
	 */
	public void showLoading() {
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			
		}
	}
	
	public void showLoading(int color) {
		if(loadingView != null) {
			// Recolors the overlay's text before showing it.
			TextView text = (TextView) loadingView.findViewById(R.id.base_loading_text);
			text.setTextColor(color);
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoading() {
		if(loadingView != null) {
			// runOnUiThread runs at once on the UI thread and posts otherwise, so hideLoading can
			// be called from any thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * After this the overlay is gone for good: the show and hide methods check for null and do
	 * nothing.
	 */
	public void cleanLoading() {
		if(loadingView != null) {
			loadingView.removeAllViews();
			loadingView = null;
		}
	}
	
	/**
	 * Called with a dialog's retryCode from its retry button, and with 404 from onStateChanged
	 * when the network comes back.
	 */
	public abstract void reTry(int retryCode);
	
	protected void postMessage(String msg) {
		// Shows a short toast and logs the message at error level under the ActivityBase tag.
		PrintUtil.toastShort(msg);
		WLog.e("ActivityBase", "[" + msg + "]");
	}
	
	private void uploadLog() {
		LogReaderModule.WRLogHolder.upLoadLog(new LogReaderModule.WRLogHolder.logUpLoadListener() {
			@Override
			public void onResult(boolean isSuccess) {
				// Only success is reported; a failed upload shows nothing.
				if (isSuccess) {
					postMessage("反馈成功！");
				}
			}
		});
	}
	
	@Override
	public void onStateChanged(int state) {
		netState = state;
		if (1 != state && 3 != state) {
			hideNetWarning();
			hideNetError();
			reTry(404);
		} else {
			showNetWarning();
		}
	}
	
	public void goHomePage() {
		try {
			Intent intent = new Intent(this, ActivityMain.class);
			// CLEAR_TASK together with NEW_TASK. The main screen is started from this activity's
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event, up or down, resets the screen saver's idle timer before any throttling.
		ScreenSaverModule.getInstance().updateUserActionTime();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// drop key-down events that arrive within 150 ms of the previous one
			if (keyDispatching) {
				return true;
			} else {
				keyDispatching = true;
				if (keyHandler == null) {
					keyHandler = new Handler();
				}
				if (keyResetRunnable == null) {
					keyResetRunnable = new Runnable() {
						@Override
						public void run() {
							keyDispatching = false;
						}
					};
				}
				// Example: key-downs at 0 ms and 100 ms, where the second is consumed, and a
				// key-down at 160 ms passes. Key-ups are never throttled, and held-key repeats
				// count as key-downs.
				keyHandler.postDelayed(keyResetRunnable, 150);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void finish() {
		// Cancels the throttle's pending runnable and leaves the network listener. If the
		// launching intent carries BACK_MAIN true, it also opens the main screen. Player and
		// live-video screens skip the zoom transition.
		super.finish();
		if (keyHandler != null) {
			keyHandler.removeCallbacksAndMessages(null);
			keyResetRunnable = null;
			keyHandler = null;
		}
		AppUtil.removeOnNetStateListener(this);
		if(getIntent() != null && getIntent().getBooleanExtra(IntentConstant.BACK_MAIN.value(), false))
			goHomePage();
		if (this instanceof ActivityPlayer || this instanceof ActivityLiveVideoView) return;
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking follows the lifecycle, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
