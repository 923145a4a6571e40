/*
 * Fills a version screen with three texts. The title is the installed app's version name between
 * two fixed phrases, the body is six fixed release-note lines each ending in a newline, and the
 * last line shows the device's tvid fetched from the auth manager singleton. packageName does the
 * only package manager lookup.
 */
package com.nornezo.tv.page.home.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;

@Route("Version")
public class VersionActivity extends BaseActivity {
    @BindView(R.id.version_title)
    TextView versionTitle;
    @BindView(R.id.version_content)
    TextView versionContent;
    @BindView(R.id.tv_id)
    TextView tvId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);
        // If packageName returns null, StringBuffer.append writes the four characters "null", so
        // the title still renders as prefix, "null", suffix.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("星光视界");
        stringBuffer.append(packageName(this));
        stringBuffer.append("版本主要更新");
        versionTitle.setText(stringBuffer.toString());

        stringBuffer = new StringBuffer();
        stringBuffer.append("1、新增页面版本，标准版老年版切换;");
        stringBuffer.append("\n");
        stringBuffer.append("2、首页UI全新升级，内容瀑布流呈现;");
        stringBuffer.append("\n");
        stringBuffer.append("3、频道首页优化，更火精彩内容推荐;");
        stringBuffer.append("\n");
        stringBuffer.append("4、增加VIP专区，尊享会员权益;");
        stringBuffer.append("\n");
        stringBuffer.append("5、优化页面设计，交互体验更贴心;");
        stringBuffer.append("\n");
        stringBuffer.append("6、修复部分问题，版本运行更稳定。");
        stringBuffer.append("\n");
        versionContent.setText(stringBuffer.toString());

        // String concatenation turns a null tvid into the text "TVID:null" rather than failing.
        tvId.setText("TVID:"+AuthManager.getInstance().getValue("tvid"));
    }

    /**
     * Asks the package manager about this app's own package with no extra flags and returns its
     * versionName; on NameNotFoundException it prints the stack trace and returns null.
     */
    public static String packageName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
}
