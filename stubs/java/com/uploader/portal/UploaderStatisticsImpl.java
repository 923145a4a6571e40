// Stand-in for the file uploader SDK's statistics (com.uploader.portal.UploaderStatisticsImpl, outside code).
package com.uploader.portal;

public class UploaderStatisticsImpl {
}
