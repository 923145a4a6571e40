/*
 * String constants for search error codes, mostly image upload failures, plus one Chinese
 * user-facing message paired with the upload cancel code.
 */
package com.zalriria.tvsearch.mode;

public class ErrorInfo {
    // 图片上传遇到系统网络错误
    public static final String ANDROID_SYS_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    /**
     * Message text rather than a code; it goes with PICTURE_UPLOAD_CANCEL below.
     */
    public static final String INFO_PICTURE_UPLOAD_CANCEL = "图片取消上传";
    public static final String PICTURE_UPLOAD_CANCEL = "PICTURE_UPLOAD_CANCEL";
    // 图片保存失败
    public static final String PICTURE_SAVE_FAIL = "PICTURE_SAVE_FAIL";
    // 图片上传文件失败
    public static final String PICTURE_UPLOAD_FAIL = "PICTURE_UPLOAD_FAIL";
    // 图片识别物体失败
    public static final String PICTURE_RECOGNITION_ITEMS_FAIL = "PICTURE_RECOGNITION_ITEMS_FAIL";
}
