/*
 * Keeps a per-installation identifier behind a lazily created singleton. setup must run first: it
 * records the Context and opens the default SharedPreferences. Only for a boss id whose first nine
 * characters match a fixed code does it load the id, trying preferences first, then a file in the
 * app's files directory, and otherwise creating a new one. A loaded or new id is normally written
 * back to preferences, so later runs read it from there directly.
 */
package com.nornezo.ad.vast.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornezo.ad.vast.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InstallIdManager {
    private List<OAdInfo> adInfos = new ArrayList<OAdInfo>();
    private boolean initialized = false;

    private Context context = null;
    private SharedPreferences prefs;
    private final String checkDataKey = "check_data";
    private final String installDataKey = "install_data";
    private String installId;

    private String adFileName = "adUrVast.data";
    private String installFileName = "install.data";

    private static InstallIdManager instance;
    /**
     * Creates the shared instance on the first call, taking the lock only while it may still be
     * null.
     */
    public static InstallIdManager getInstance() {
        if(instance==null){
            synchronized (InstallIdManager.class){
                if(instance==null){
                    instance = new InstallIdManager();
                }
            }
        }
        return instance;
    }

    public InstallIdManager(){

    }

    public void setup(Context c, String bossid) {
        // Only the first call has any effect, even when it returns early for a null or short boss
        // id, so a later call with another id loads nothing.
        if(initialized){
            return;
        }
        context = c;
        getPrefs(c);
        initialized = true;
        if(bossid==null||bossid.length()<9){
            return;
        }
        // The comparison ignores case and looks only at the first nine characters; anything after
        // them does not matter.
        if("030172003".equalsIgnoreCase(bossid.substring(0,9))){
            installId = prefs.getString(installDataKey, null);
            if (installId == null) {
                loadInstallId();
            }
        }
    }

    private SharedPreferences getPrefs(Context c) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(c);
        }
        return prefs;
    }

    private void loadInstallId() {
        File fileDir = FileUtils.getFilesDirectory(context);
        String pathDir = null;
        if (fileDir != null) {
            pathDir = fileDir.getPath();
        }
        // If the files directory is null, the File is built from the bare file name alone.
        File file = new File(pathDir, installFileName);
        if (!file.isFile()) {
            // A UUID string has 36 characters including 4 dashes; removing the dashes leaves a
            // 32-character hex id.
            saveInstallId(UUID.randomUUID().toString().replace("-", ""));
            return;
        }

        StringBuilder data = FileUtils.readFileLines(file.getPath());
        if (data == null) {
            // This id is kept only in memory, so the next start repeats the file read.
            installId = UUID.randomUUID().toString().replace("-", "");
            return;
        }
        installId = data.toString();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(installDataKey, installId);
        edit.commit();
    }

    private void saveInstallId(String val) {
        File fileDir = FileUtils.getFilesDirectory(context);
        File file = new File(fileDir.getPath(), installFileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // A write failure is only printed; preferences and the field still receive the value.
            FileUtils.writeFile(file.getAbsolutePath(), val, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(installDataKey, val);
        edit.commit();
        installId = val;
    }

    /**
     * Null until setup has run with a matching boss id.
     */
    public String getInstallId() {
        return installId;
    }
}
