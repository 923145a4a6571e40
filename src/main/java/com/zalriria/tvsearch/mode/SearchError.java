package com.zalriria.tvsearch.mode;

/**
 * Public fields with no defaults, so code and info are null until set.
 */
public class SearchError {
    public String code;
    public String info;
    //ANDROID_SYS_NETWORK_ERROR :图片上传遇到系统网络错误(Android)
    //PICTURE_SAVE_FAIL :保存图片
    //PICTURE_UPLOAD_FAIL :上传文件
    //PICTURE_RECOGNITION_ITEMS_FAIL
}
