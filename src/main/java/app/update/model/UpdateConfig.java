/*
 * Plain holder of the update answer's public fields; versionCode starts at 0 and the strings at
 * null until they are filled.
 */
package app.update.model;

/**
 * The update server's answer: whether to update (versionCode 0: no, 2: forced), the notes shown to
 * the user, the new version, the APK address (fileName) and its MD5.
 */
public class UpdateConfig {
    public int versionCode;
    public String updateNote;
    public String downloadUrl;
    public String fileName;
    public String md5;
}
