// Stand-in for the file uploader SDK's listener (com.uploader.export.ITaskListener, outside code).
package com.uploader.export;

public interface ITaskListener {
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);
}
