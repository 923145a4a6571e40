// Stand-in for the file uploader SDK's settings holder (com.uploader.export.IUploaderDependency, outside code).
package com.uploader.export;

public interface IUploaderDependency {
}
