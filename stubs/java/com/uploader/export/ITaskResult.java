// Stand-in for the file uploader SDK's result (com.uploader.export.ITaskResult, outside code).
package com.uploader.export;

public interface ITaskResult {
    String getFileUrl();
}
