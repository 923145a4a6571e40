/*
 * A checked exception that cuts the download step short, carrying the existing APK's path, which
 * is also its message.
 */
package com.nornezo.update.exception;

/**
 * The APK is already downloaded (its MD5 matches): the download step hands on its path.
 */
public class AlreadyDownloadExceptipn extends Exception {
    private static final long serialVersionUID = 1L;
    private final String apkPath;

    public AlreadyDownloadExceptipn(String apkPath) {
        super(apkPath);
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }
}
