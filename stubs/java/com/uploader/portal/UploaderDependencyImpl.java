// Stand-in for the file uploader SDK's settings (com.uploader.portal.UploaderDependencyImpl, outside code).
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;

public class UploaderDependencyImpl implements IUploaderDependency {
    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment, UploaderLogImpl log,
                                  UploaderStatisticsImpl statistics) {
    }
}
