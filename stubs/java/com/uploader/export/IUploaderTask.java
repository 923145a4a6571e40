// Stand-in for the file uploader SDK's task (com.uploader.export.IUploaderTask, outside code).
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getFilePath();

    String getBizType();

    String getFileType();

    Map<String, String> getMetaInfo();
}
