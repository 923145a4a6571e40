/*
 * Samples resource use of the current process. Memory comes from ActivityManager's private dirty
 * total for this pid. CPU share is estimated by reading the aggregate tick counters in /proc/stat
 * and this process's counters in /proc/<pid>/stat, once before and once after a 5 ms sleep. The
 * CPU share is the ratio of the two deltas.
 */
package android.taobao.windvane.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class WVSystemUtils {
    private static String TAG = "WVSystemUtils";
    
    /**
     * 获取当前应用程序的该进程的使用内存
     * @param context
     *            上下文
     * @return 该进程占的内存（MB）
     */
    public static float getCurrentProcessMemory(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
        // getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives megabytes; for
        // example, 51200 kB becomes 50.0.
        float memSize = memInfo[0].getTotalPrivateDirty() / 1024f;
        TaoLog.d(TAG, "本应用当前使用了" + memSize + "mb的内存");
        return memSize;
    }
    
    public static float getProcessCpuRate() {
        float totalCpuTime1 = getTotalCpuTime();
        float processCpuTime1 = getProcessCpuTime();

        try {
            Thread.sleep(5);
        } catch (Exception e) {
        }

        float totalCpuTime2 = getTotalCpuTime();
        float processCpuTime2 = getProcessCpuTime();
        // Example: if the process advanced 3 ticks while the whole system advanced 40, the rate is
        // 100*3/40 = 7.5. If the total did not move in the window, float division gives NaN or
        // Infinity rather than throwing.
        float cpuRate = 100 * (processCpuTime2 - processCpuTime1) / (totalCpuTime2 - totalCpuTime1);
        return cpuRate;
    }

    private static long getTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The first line of /proc/stat is "cpu" followed by two spaces, so index 1 is empty.
            // Indices 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read failure returns 0, which makes that sample's delta meaningless.
            return 0;
        }
        long totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7])
                + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    private static long getProcessCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }

        // After splitting on spaces, indices 13 to 16 are utime, stime, cutime and cstime, so
        // child processes' time is counted too.
        long processCpu = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                + Long.parseLong(cpuInfos[16]);
        return processCpu;
    }
}
