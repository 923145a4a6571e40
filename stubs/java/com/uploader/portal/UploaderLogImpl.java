// Stand-in for the file uploader SDK's log (com.uploader.portal.UploaderLogImpl, outside code).
package com.uploader.portal;

public class UploaderLogImpl {
    public void setEnableTLog(boolean enable) {
    }
}
