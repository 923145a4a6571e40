/*
 * Gives activities a shared lifecycle. On create it builds a dialog helper and registers with
 * ActivityManager. On resume and pause it sends page appear and disappear analytics unless a
 * subclass switches to manual reporting. On destroy it unregisters, clears the image memory cache,
 * disposes the dialog helper and clears SsotokenManager. The dialog wrappers do nothing while the
 * helper is null.
 */
package com.zalriria.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.common.dialog.util.DialogUtil;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.ActivityManager;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity{
	
    protected DialogUtil mDialogUtil;
    private boolean destroyed = false;
    /**
     * Starts as the class's simple name and is kept whenever getPageName returns null or empty.
     * The disappear event reuses whatever name the last utPageAppear call set.
     */
    private String pageName = this.getClass().getSimpleName();
    private boolean manualUTPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mDialogUtil = new DialogUtil(this);
        ActivityManager.getActivityManager().addActivity(this);
        this.destroyed = false;
	}

    public abstract String getPageName();


    /**
     * When true, onResume and onPause skip reporting, so the subclass must call utPageAppear and
     * utPageDisAppear itself, in that order.
     */
    public void setMaualUTPage(boolean maualUTPage) {
        this.manualUTPage = maualUTPage;
    }

    @Override
	protected void onResume() {
		super.onResume();
		if(!manualUTPage) utPageAppear();
	}

    public void utPageAppear(){
        String newPageName = getPageName();
        if(!TextUtils.isEmpty(newPageName)){
            this.pageName = newPageName;
        }
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type,this.pageName);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
        if(!manualUTPage)utPageDisAppear();
	}

    public void utPageDisAppear(){
        Map<String, String> properties = getPageProperties();
        if(properties != null){
            UTAnalyUtils.utUpdatePageProperties(this.pageName,properties);
        }
        UTAnalyUtils.pageDisAppear(this.pageName);
    }

    /**
     * The default is an empty map passed through addCommonParams. An override that returns null
     * skips the property update, but the disappear event is still sent.
     */
    public Map<String,String> getPageProperties(){
        return UTAnalyUtils.addCommonParams(new HashMap<String, String>(),null);
    }

	@Override
	protected void onDestroy() {
        ActivityManager.getActivityManager().removeActivity(this);
        ImageLoaderManager.getImageLoaderManager(this).clearMemoryCache();
        // activityIsDestroy reads this flag, which becomes true here, before super.onDestroy runs.
        this.destroyed = true;
        mDialogUtil.onDestroy();
        SsotokenManager.getInstance().clear();
		super.onDestroy();
	}

    public boolean activityIsDestroy(){
        return destroyed;
    }
	
	public void OnWaitProgressDialog(boolean show) {
        if(mDialogUtil!=null){
            mDialogUtil.OnWaitProgressDialog(show);
        }
	}

	public void onTextProgressDialog(CharSequence text, boolean show) {
        if(mDialogUtil!=null){
            mDialogUtil.onTextProgressDialog(text,show);
        }
	}

	public void setProgressCancelable(boolean cancelable) {
        if(mDialogUtil!=null){
            mDialogUtil.setProgressCancelable(cancelable);
        }
	}
	public void showErrorDialog(String text,final boolean isFinishActivity) {
        if(mDialogUtil!=null){
            mDialogUtil.showErrorDialog(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is always dismissed first, and the activity finishes only when
                    // the caller asked for it.
                    if(isFinishActivity)finish();
                }
            });
        }
	}
}
