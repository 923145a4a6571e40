/*
 * Static helpers for an Android app: they set up storage paths for an icon folder in shared static
 * fields, extract a zip asset into a folder, convert between dp and pixels, read the screen size,
 * format millisecond durations, map a language index to a code and look up a local IPv4 address.
 * setFilePath must run before code reads mFile, mUnZipFile or mRootFolder. couresData is a
 * process-wide string passed between callers only through its getter and setter.
 */
package com.nornezo.cs.lebo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.nornezo.module.log.WLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    /**
     * Holds whatever was last passed to setCouresData; null until the setter is first called.
     */
    private static String couresData;

    public static String getCouresData() {
        return couresData;
    }

    public static void setCouresData(String data) {
        couresData = data;
    }

    // 返回目标文件夹是否已存在
    public static boolean setFilePath(Context context) {
        // Fills mFile, mUnZipFile and mRootFolder, which stay null until this runs. Returns true
        // only when the checked folder already existed: the icon folder on external storage when mounted,
        // otherwise the icon folder under the app's files directory.
        boolean flag = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mFile = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "icon.zip";
            WLog.e("pathlog", "mpath=" + mFile);
            mUnZipFile = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "icon";
            mRootFolder = Environment.getExternalStorageDirectory().getPath()
                    + File.separator;
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath(), "icon");

            // A missing folder is created and the result stays false, so a false return means the
            // folder was just made rather than found.
            if (!file.exists()) {
                file.mkdirs();
            } else {
                flag = true;
            }
        } else {
            mFile = context.getFilesDir() + File.separator + "icon.zip";
            WLog.e("pathlog", "mpath=" + mFile);
            mUnZipFile = context.getFilesDir() + File.separator + "icon";
            mRootFolder = context.getFilesDir() + File.separator
                    + File.separator;
            File file = new File(context.getFilesDir(), "icon");
            if (!file.exists()) {
                file.mkdirs();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // 获取版本号
    public static String getVersionCode(Context context) {
        // Returns the package's versionName string, not its numeric code; if the lookup throws,
        // the empty string is returned.
        String versionNum = "";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionNum = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionNum;
    }

    /**
     * @param zipFile   压缩文件名称，从assets中读取
     * @param tarFolder 目标文件夹，指定的文件夹会自动建立
     * @param overwrite 已存在的文件是否覆盖
     * @throws IOException
     */
    public static void unZip(Context context, String zipFile, String tarFolder,
                             boolean overwrite) throws IOException {
        // Creates the target folder and any missing parents, so callers need not prepare it.
        File tempFolder = new File(tarFolder);

        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // zipFile is a path inside the app's assets, not on the file system.
        InputStream is = context.getAssets().open(zipFile);
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry ze = zis.getNextEntry();

        // One 1 MiB buffer is reused for every entry in the archive.
        byte[] buffer = new byte[1024 * 1024 * 1];
        while (ze != null) {
            if (ze.isDirectory()) {
                File tempFile = new File(tarFolder + File.separator
                        + ze.getName());
                // With overwrite false, an existing directory or file is left alone and the next
                // getNextEntry call skips that entry's unread data.
                if (overwrite || !tempFile.exists()) {
                    tempFile.mkdir();
                }
            } else {
                File tempFile = new File(tarFolder + File.separator
                        + ze.getName());
                if (overwrite || !tempFile.exists()) {
                    tempFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(tempFile);

                    int count = -1;

                    // zis.read returns bytes of the current entry only and signals its end with
                    // -1, so the loop copies exactly one entry per file.
                    while ((count = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                }
            }
            ze = zis.getNextEntry();
        }
        zis.close();
    }

    /**
     * 根据手机的分辨率dp 的单位 转成px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率px(像素) 的单位 转成dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, truncated to 3dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context pContext) {

        DisplayMetrics lDisplayMetrics = new DisplayMetrics();
        ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(lDisplayMetrics);

        return lDisplayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context pContext) {

        DisplayMetrics lDisplayMetrics = new DisplayMetrics();
        ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(lDisplayMetrics);

        return lDisplayMetrics.heightPixels;
    }

    /**
     * Millisecond sizes of an hour, minute and second, used by getVideoTimeStr.
     */
    public static int HOUR = 60 * 60 * 1000;
    public static int MINUTE = 60 * 1000;
    public static int SECOND = 1000;

    public static String getVideoTimeStr(long time) {
        if (time > 0) {
            // The cast applies to time before the division, so the value is first narrowed to int.
            // Example: 3725000 ms gives hour 1, then 125000 % ... min 2, then sec 5, printed as
            // "01:02:05".
            int hour = (int) time / HOUR;
            int min = (int) time % HOUR / MINUTE;
            int sec = (int) time % HOUR % MINUTE / SECOND;

            String hourStr = String.valueOf(hour);
            // Only hours 1 to 9 are zero-padded; hour 0 is never printed because the mm:ss form is
            // used instead, e.g. 65000 ms gives "01:05".
            if (hour > 0 && hour < 10) {
                hourStr = "0" + hourStr;
            }
            String minStr = String.valueOf(min);
            if (min < 10) {
                minStr = "0" + minStr;
            }
            String secStr = String.valueOf(sec);
            if (sec < 10) {
                secStr = "0" + secStr;
            }
            String timeStr = "";
            if (hour > 0) {
                timeStr = hourStr + ":" + minStr + ":" + secStr;
            } else {
                timeStr = minStr + ":" + secStr;
            }
            return timeStr;
        } else {
            // Zero or negative durations both show as "00:00".
            return "00:00";
        }
    }

    public static final int XIAOMI = 1;
    public static final int ALI = 2;
    public static final int LESHI = 3;

    /**
     * Index 0 maps to "zh", 1 to "en" and 2 to "zhhk"; any other index returns the empty string.
     */
    public static String getLanguageDes(int languageIndex) {
        String language = "";
        switch (languageIndex) {
            case 0:
                language = "zh";
                break;
            case 1:
                language = "en";
                break;
            case 2:
                language = "zhhk";
                break;

            default:
                break;
        }
        return language;
    }

    public static String mFile = null; // 缓存文件
    public static String mUnZipFile = null; // 显示文件
    public static String mRootFolder = null;

    public static String getHostIP() {

        // Stays null when no qualifying address is found or when listing the interfaces throws
        // SocketException.
        String hostIp = null;
        try {
            for (Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces(); nis.hasMoreElements(); ) {

                NetworkInterface ni = nis.nextElement();

                for (Enumeration<InetAddress> ias = ni.getInetAddresses(); ias.hasMoreElements(); ) {

                    InetAddress ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {

                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        // This break leaves only the inner loop, so later interfaces can replace
                        // hostIp; the result is the first qualifying address of the last interface
                        // that has one.
                        break;
                    }
                }
            }

        } catch (SocketException e) {
            Log.i("netlog", "SocketException");
            e.printStackTrace();
        }
        return hostIp;
    }
}
