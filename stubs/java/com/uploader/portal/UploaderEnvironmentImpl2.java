// Stand-in for the file uploader SDK's environment (com.uploader.portal.UploaderEnvironmentImpl2, outside code).
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    public UploaderEnvironmentImpl2(Context context) {
    }
}
