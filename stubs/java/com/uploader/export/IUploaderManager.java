// Stand-in for the file uploader SDK (com.uploader.export.IUploaderManager, outside code).
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}
