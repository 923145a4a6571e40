/*
 * Dumps the device log with logcat, keeps at most its first 30 lines, clears the log buffer, and
 * uploads the text through WasuStatistics as an "error" log tagged with the "tvid" value from
 * AuthSDK. The logcat commands run on the caller's thread, and the outcome reaches the optional
 * listener as true after an upload or false for empty output or any exception.
 */
package com.nornezo.cs.module;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogReaderModule {
    private static final String logTag = LogReaderModule.class.getSimpleName();

    public static class WRLogHolder{
        public static void upLoadLog(logUpLoadListener listener) {
            try {
                StringBuffer sb = new StringBuffer();
                String value;
                ArrayList<String> listFilter = new ArrayList<String>();
                listFilter.add("logcat");
                listFilter.add("-d");
                listFilter.add("-v");
                listFilter.add("time");

                ArrayList<String> listClear = new ArrayList<String>();
                listClear.add("logcat");
                listClear.add("-c");

                // -d dumps the current buffer and exits instead of following it, and -v time
                // prefixes each line with a timestamp.
                Process process = Runtime.getRuntime().exec(listFilter.toArray(new String[listFilter.size()]));//导出日志

                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(process.getInputStream()));

                // Reading stops at the end of output or after the 30th line, whichever comes
                // first; the rest of the dump is left unread.
                for (int i = 0; i < 30; i++) //最多读取30行日志
                {
                    String line = bufferedReader.readLine();//read the current line
                    if (null == line) {
                        break;
                    }
                    if (null != line) {
                        sb.append(line + "\r\n");
                    }
                }
                // The clear runs after the read, so entries past the 30th are discarded without
                // being uploaded; this second process is not waited on.
                Runtime.getRuntime().exec(listClear.toArray(new String[listClear.size()]));//clear Log.

                value = sb.toString();

                // No lines read means no upload and a false result.
                if (value.length() > 0) {
                    WasuStatistics.getInstance().uploadLog("error", AuthSDK.getInstance().getValue("tvid"), value);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else {
                    WLog.e(logTag, "WRlog string is null");
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
                sb.setLength(0);
                bufferedReader.close();
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
                WLog.e(logTag, "upload WRlog error");
                if (listener != null) {
                    listener.onResult(false);
                }
            }

            WLog.i(logTag, "WRlog upload finish");
        }

        public interface logUpLoadListener {
            public void onResult(boolean success);
        }
    }
}
