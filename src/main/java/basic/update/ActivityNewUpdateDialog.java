/*
 * Shows an upgrade prompt whose text and mode come from the starting intent. The mNeedUpdate extra
 * selects the mode: 1 adds a dismiss button, and values above 1 block the back key. The confirm
 * button passes the UpdateConfig parsed from the updateResponse JSON to ActivityMain.mDecide and
 * closes the prompt.
 */
package basic.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.R;

import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.JsonUtil;
import app.update.model.UpdateConfig;

// 新版本升级提示框

public class ActivityNewUpdateDialog extends Activity implements View.OnClickListener {

    private String tag = "ActivityNewUpdateDialog";
    private UpdateConfig updateResponse;
    /**
     * 0 when the extra is absent: no dismiss button is shown, and back still closes the dialog.
     */
    private int needUpdate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_dialog);

        TextView mTvUpdateMsg = (TextView) findViewById(R.id.activity_update_msg);
        // This server message is replaced by the mUpdateDesc extra a few lines below, so the
        // intent text is what stays on screen.
        mTvUpdateMsg.setText(ApkPathManager.getsInstance().getServerMsg()); // 获取服务器更新信息
        Button mBtnUpdateYes = (Button) findViewById(R.id.update_view_yes);
        mBtnUpdateYes.setOnClickListener(this);
        Intent intent = getIntent();
        String updateResponseStr = intent.getStringExtra("updateResponse");
        String mUpdateDesc = intent.getStringExtra("mUpdateDesc");
        needUpdate = intent.getIntExtra("mNeedUpdate",0);

        Log.i(tag, "onCreate: \n" + mUpdateDesc);
        mTvUpdateMsg.setText(mUpdateDesc);

        // Without the extra, updateResponse stays null and is handed to process as null on
        // confirm.
        if (updateResponseStr != null) {
            updateResponse = JsonUtil.fromJson(updateResponseStr, UpdateConfig.class);
        }

        if (needUpdate == 1) {
            Button mBtnUpdateNo = (Button) findViewById(R.id.update_view_no);
            mBtnUpdateNo.setOnClickListener(this);
            mBtnUpdateNo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For needUpdate 2 or more, back only shows a toast and is consumed, so the user can't
        // leave without confirming.
        if (needUpdate > 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "请更新软件", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_view_yes:
                // Starts the download through the static decision object, then closes the prompt
                // at once while a toast reports progress.
                ActivityMain.mDecide.process(updateResponse);
                Toast.makeText(getApplicationContext(), "正在下载，请稍候", Toast.LENGTH_SHORT).show();

                finish();
                break;

            case R.id.update_view_no:
                finish();
                break;

            default:
                break;
        }
    }
}
