// Stand-in for the gateway SDK's log switch (mtopsdk.common.util.TBSdkLog, outside code).
package mtopsdk.common.util;

public class TBSdkLog {
    static boolean printLog;
    static boolean tLogEnabled;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }
}
