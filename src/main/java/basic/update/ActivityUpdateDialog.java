/*
 * Asks the user to install a downloaded update and launches the system package installer when
 * confirmed. Paths and messages come from ApkPathManager. The back key follows the update type it
 * reports: type 2 keeps the dialog open. On confirm, the downloaded file gets an .apk suffix and
 * is opened with ACTION_VIEW.
 */
package basic.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.main.R;

import com.nornezo.module.log.WLog;

import java.io.File;

public class ActivityUpdateDialog extends Activity implements View.OnClickListener {

	private String tag = "ActivityUpdateDialog";
	private final int maxClicks = 3;
	private TextView messageView = null;
	private Button updateButton = null;
	private int clickCount = 0;
	/**
	 * Static, so once any instance is created it stays false for the rest of the process.
	 */
	private static boolean sFirstLaunch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_dialog);

		messageView = (TextView) findViewById(R.id.activity_update_msg);
		messageView.setText(ApkPathManager.getsInstance().getServerMsg());
		updateButton = (Button) findViewById(R.id.update_view_yes);
		updateButton.setOnClickListener(this);

		WLog.e(tag, "onCreate");
		sFirstLaunch = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The toast shows on every back press; only update type "2" consumes the key, while "0",
		// "1" or any other value lets the activity close.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Toast.makeText(this, "请更新软件", Toast.LENGTH_LONG).show();
			String updateType = ApkPathManager.getsInstance().getUpdateType();
			WLog.i(tag, "updateType = " + updateType);
			if(TextUtils.equals("0", updateType) || TextUtils.equals("1", updateType)){
				// 可以直接消失
			}else if(TextUtils.equals("2", updateType)){
				// 强制升级
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.update_view_yes) {
			installApk();
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// 更改APK文件名
		File file = new File(ApkPathManager.getsInstance().getSavePath(), ApkPathManager.getsInstance().getSaveName());
		file.renameTo(new File(file.getAbsolutePath() + ".apk"));
		
		file = new File(ApkPathManager.getsInstance().getSavePath(), ApkPathManager.getsInstance().getSaveName() + ".apk");
		
		// Nothing happens when no .apk file is present.
		if (!file.exists()) {
			return;
		}
		// Readable by every user but writable only by the owner, so the installer process can read
		// the file.
		file.setReadable(true, false);
		file.setWritable(true, true);
		
		// With clickCount 0, 0 % 3 == 0 and the installer is launched; a count that is not a
		// multiple of 3, such as 1 or 2, shows the toast instead.
		if (clickCount % 3 == 0) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// NEW_TASK is set because the activity is started from TvApp.getContext() rather than
			// from this activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TvApp.getContext().startActivity(intent);
		} else {
			Toast.makeText(this, "请不要连续点击", Toast.LENGTH_LONG).show();
		}
		
	}
}
