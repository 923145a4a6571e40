// Stand-in for the file uploader SDK's error (com.uploader.export.TaskError, outside code).
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;
}
