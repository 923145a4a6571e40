/*
 * Answers device-information queries from a WebView page: each getter reads one source (saved
 * preferences, Build constants, PackageManager, TelephonyManager or the WasuInterface) and turns
 * both null and an empty string into null, so the page checks a single absent value.
 * getDesEncryptionString feeds getTVID's result into wi.getEntryptKey, and reboot schedules a
 * return to WelcomeActivity. The only state kept between calls is the cached manager and package
 * objects.
 */
package cn.com.nornezo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.com.nornezo.main.WelcomeActivity;
import cn.com.nornezo.service.WasuInterface;
import cn.com.nornezo.service.WasuInterfaceImpl;

public class WRTermScriptInterface {
	private final static String LOG_TAG = "WR_Term";
	private Activity activity;
	private WasuInterface wi;
	private TelephonyManager mTelephonyManager;
	private PackageManager mPackageManager ; 
	private PackageInfo mPackageInfo ; 
	 
	public WRTermScriptInterface(Activity host){
	    	this.activity = host;
	    	this.wi = new WasuInterfaceImpl(host);
	 }
	//获取TVID
	@JavascriptInterface
	public String getTVID(){
		 // Reads "TVID" from the "AUTH_USER" preferences in mode 0; a missing key gives the empty
		 // default, which the check below turns into null.
		 SharedPreferences preferences = this.activity.getSharedPreferences("AUTH_USER", 0);
		 String getTVID= preferences.getString("TVID", "");
		 System.out.println("WR_Trem.getTVID():"+getTVID);
		 if(getTVID == null || getTVID.isEmpty()){
	    	return null;
	        }
		    else {
	         return getTVID;
	        }
	  } 
	//获取设备型号名称
	@JavascriptInterface
	public String getModelNo(){
	 String  mModelNo =  android.os.Build.MODEL;
	  System.out.println("WR_Term.getModelNo():"+mModelNo);
	  if(mModelNo == null || mModelNo.isEmpty()){
		return null;
		}
		else {
			return mModelNo;
			}
	}
  
	//获取引导程序版本
	@JavascriptInterface
	public String getTermVer(){
	 String mTermVer = android.os.Build.BOOTLOADER;
	 System.out.println("WR_Term.getTermVer():"+mTermVer);
	 if(mTermVer == null || mTermVer.isEmpty()){
		 return null;
		 }
		else {
			 return mTermVer;
			}
	 }
	
	//获取设备号
	@JavascriptInterface
	public String getDeviceId(){
		String mDeviceId = android.os.Build.SERIAL;
		System.out.println("WR_Term.getDeviceId():"+mDeviceId);
		 if(mDeviceId == null || mDeviceId.isEmpty()){
			 return null;
			 }
			else {
				 return mDeviceId;
				}
		 }
	//获取MAC地址                    
	@JavascriptInterface
	public String getMac(){
	 String mMac = wi.getMacADD();
	 System.out.println("WR_Term.getMac():"+mMac);
	 if(mMac == null || mMac.isEmpty()){
		 return null;
		}
	  else{
		   return mMac;
		  }
		}
	//获取Android版本 
	@JavascriptInterface
	public String getSoftVer(){
		String mSoftVer = android.os.Build.VERSION.SDK;
		System.out.println("WR_Term.getSoftVer():"+mSoftVer);
		 if(mSoftVer == null || mSoftVer.isEmpty()){
			 return null;
			 }
			else {
				 return mSoftVer;
				}
		}
	//获取当前应用程序版本名
	
	@JavascriptInterface
	public String getSoftAppVer(){
		// The version name looked up belongs to the package hard-coded as "cn.com.nornezo.main",
		// not to whatever package this activity runs in.
		mPackageManager = activity.getPackageManager();
		try {
		  mPackageInfo = mPackageManager.getPackageInfo("cn.com.nornezo.main", 0);
		   } catch (PackageManager.NameNotFoundException e) {
			   e.printStackTrace();
		 }
		// mPackageInfo is a field, so if the lookup above fails this reads the value left by an
		// earlier call.
		String mSoftAppVer = mPackageInfo.versionName;
		System.out.println("WR_Term.getSoftAppVer():"+mSoftAppVer);
		if (mSoftAppVer == null || mSoftAppVer.isEmpty()) {
			return null;
			}
		else {
			return mSoftAppVer;
			}
	}
	//获取平台MW版本
	@JavascriptInterface
	public String getSoftMWVer(){  
		mTelephonyManager = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
		// The TelephonyManager software version is null when the device does not report one, which
		// this method passes on as null.
		String mSoftMWVer = mTelephonyManager.getDeviceSoftwareVersion();
		System.out.println("WR_Term.getSoftMWVer():"+mSoftMWVer);
		if(mSoftMWVer == null || mSoftMWVer.isEmpty()){
			return null; 
		  }
	     else {
	    	 return mSoftMWVer;  	
	     }
	}
  
	//获取STBID 
	@JavascriptInterface
	public String getSTBID(){
		mTelephonyManager = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
		// The STB id is the telephony device id (IMEI or MEID style) read from the same service.
		String mSTBID = mTelephonyManager.getDeviceId();
		System.out.println("WR_Term.getSTBID():"+mSTBID);
		if( mSTBID == null || mSTBID.isEmpty()){
			return null;
		  }
		else {
			return mSTBID;
		}	
	}
	
	//隐藏软键盘
	@JavascriptInterface
	public void showInput(){ 
		this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		System.out.println("WR_Term.showInput()");
	}
	//按TVID生成加密串
	@JavascriptInterface
	public String getDesEncryptionString(){
		// getTVID returns null when no TVID is saved, and that null goes straight to
		// getEntryptKey.
		String tvid = this.getTVID();
		String encryptKey = wi.getEntryptKey(tvid);
		System.out.println("WR_Term.getDesEncryptionString():"+encryptKey);
		return encryptKey;  		
	}
	//延时后重新打开欢迎页
	@JavascriptInterface
	public void reboot(String time){
		System.out.println("reboot("+time+")");
		// The delay string counts whole seconds: "3" becomes 3000 ms; a non-numeric or decimal
		// string makes parseInt throw before anything is scheduled.
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			@JavascriptInterface
			public void run() {
				Intent intent=new Intent(activity,WelcomeActivity.class);
	   	    	activity.startActivity(intent);
	   	    	// finish comes after startActivity so the welcome screen replaces this activity
	   	    	// instead of stacking above it.
	   	    	activity.finish();
			}
		},Integer.parseInt(time)*1000 );
	}
}
