/*
 * Keeps a persistent record of mirroring peers in three categories, allowed, rejected and
 * blacklisted, stored in a text file under BuildConfig.SO_ROOTPATH and copied into three in-memory
 * lists. Each line is a prefix ("allow:", "reject:", "black:") followed by name, MAC, IP and
 * update time joined by " ==; ". Every change goes through the file first: addUser and removeUser
 * edit it, then readUserLists rebuilds all three lists from it and sorts each one newest first.
 * Deleting overwrites matching lines with spaces in place, and deleteEmptyRow then rewrites the
 * file through a backup copy; the in-place writes hold the write lock, while reading and rewriting
 * take no lock.
 */
package com.hpplay.mirrormodel;

import android.text.TextUtils;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.BuildConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MirrorUserUtils {
    private static MirrorUserUtils instance;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Only the write lock is taken, around appending and blanking lines.
     */
    private ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final String splitStr = " ==; ";
    private final String pre_Allow = "allow:";
    private final String pre_Reject = "reject:";
    private final String pre_Black = "black:";

    /**
     * getUserType returns TYPE_USER_NEW when no list holds the device.
     */
    public static final int TYPE_USER_NEW = -1;
    public static final int TYPE_USER_ALLOW = 0;
    public static final int TYPE_USER_REJECT = 1;
    public static final int TYPE_USER_BlACK = 2;

    /**
     * Contents are replaced by each readUserLists call; the getters return these same list
     * objects, so callers see reloads.
     */
    private List<MirrorUserData> allowList = new ArrayList<MirrorUserData>();
    private List<MirrorUserData> rejectList = new ArrayList<MirrorUserData>();
    private List<MirrorUserData> blackList = new ArrayList<MirrorUserData>();
    private String filePath = BuildConfig.SO_ROOTPATH + File.separator + "userlist.txt";
    /**
     * Scratch file used only by deleteEmptyRow while rewriting filePath.
     */
    private String backFilePath = BuildConfig.SO_ROOTPATH + File.separator + "userlist_back.txt";


    /**
     * Loads the lists at construction, so the first getInstance call reads the file.
     */
    private MirrorUserUtils() {
        LeLog.i(TAG, "filePath = " + filePath);
        readUserLists();
    }

    public synchronized static MirrorUserUtils getInstance() {
        if (instance == null) {
            instance = new MirrorUserUtils();
        }
        return instance;
    }

    public List<MirrorUserData> getAllowUserList() {
        return allowList;
    }

    public List<MirrorUserData> getRejectUserList() {
        return rejectList;
    }

    public List<MirrorUserData> getBlackUserList() {
        return blackList;
    }

    /**
     * Lists are checked in the order allow, reject, black, so that order decides the answer if a
     * device appears in more than one.
     */
    public int getUserType(String mac, String ip) {
        if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(ip)) {
            return TYPE_USER_NEW;
        }
        // look up by mac when known, otherwise by ip
        if (!TextUtils.isEmpty(mac)) {
            for (MirrorUserData data : allowList) {
                if (mac.equals(data.getDeviceMac())) {
                    return TYPE_USER_ALLOW;
                }
            }
            for (MirrorUserData data : rejectList) {
                if (mac.equals(data.getDeviceMac())) {
                    return TYPE_USER_REJECT;
                }
            }
            for (MirrorUserData data : blackList) {
                if (mac.equals(data.getDeviceMac())) {
                    return TYPE_USER_BlACK;
                }
            }
        } else {
            for (MirrorUserData data : allowList) {
                if (ip.equals(data.getDeviceIP())) {
                    return TYPE_USER_ALLOW;
                }
            }
            for (MirrorUserData data : rejectList) {
                if (ip.equals(data.getDeviceIP())) {
                    return TYPE_USER_REJECT;
                }
            }
            for (MirrorUserData data : blackList) {
                if (ip.equals(data.getDeviceIP())) {
                    return TYPE_USER_BlACK;
                }
            }
        }
        return TYPE_USER_NEW;
    }

    /**
     * Returns null for any type other than the three list types.
     */
    public List<MirrorUserData> getUserList(int userType) {
        List<MirrorUserData> userList = null;
        switch (userType) {
            case TYPE_USER_ALLOW:
                userList = getAllowUserList();
                break;
            case TYPE_USER_REJECT:
                userList = getRejectUserList();
                break;
            case TYPE_USER_BlACK:
                userList = getBlackUserList();
                break;
        }
        return userList;
    }

    /**
     * Only a record with a MAC triggers this removal, which keeps a device with a known MAC in a
     * single list.
     */
    public void addUser(MirrorUserData userData, int userType) {


        if (userData != null && !TextUtils.isEmpty(userData.getDeviceMac())) {
        	LeLog.i(TAG,"delete same data " +userData.getDeviceMac());
            delete(userData);
        }
        // A null userData or unknown type yields a null string, so nothing is written, but the
        // lists are still reloaded.
        if (!TextUtils.isEmpty(getDataStr(userData, userType))) {
            readWriteLock.writeLock().lock();
            try {
                RandomAccessFile f = new RandomAccessFile(filePath, "rw");
                long offset = f.length();
                f.seek(offset);
                // The separator is written only when the file is non-empty, so the file never
                // starts with a blank line; if it already ends with CRLF the extra one leaves an
                // empty line, which readUserLists skips.
                if (offset > 0) {
                    f.write("\r\n".getBytes());
                }
                String dataStr = getDataStr(userData, userType);
                f.write(dataStr.getBytes());
                f.close();

            } catch (Exception e) {
                LeLog.w(TAG, e);
            }
            readWriteLock.writeLock().unlock();
        }
        // Reloading re-sorts newest first, so the last index in each list is the oldest entry.
        readUserLists();
        // Caps each list at 50 after the reload by removing the last (oldest) entry from both the
        // file and the list. delete drops every line containing that entry's MAC.
        while (allowList.size() > 50) {
            MirrorUserData data = allowList.get(allowList.size() - 1);
            delete(data);
            allowList.remove(allowList.size() - 1);
        }
        while (rejectList.size() > 50) {
            MirrorUserData data = rejectList.get(rejectList.size() - 1);
            delete(data);
            rejectList.remove(rejectList.size() - 1);
        }
        while (blackList.size() > 50) {
            MirrorUserData data = blackList.get(blackList.size() - 1);
            delete(data);
            blackList.remove(blackList.size() - 1);
        }
    }

    public String getDataStr(MirrorUserData userData, int userType) {
        String dataStr = null;

        if (userData != null) {
            String userDataStr = singleLine(userData.getDeviceName()) + splitStr + singleLine(userData.getDeviceMac()) + splitStr + singleLine(userData.getDeviceIP()) + splitStr + userData.getUpdateTime();
            switch (userType) {
                case TYPE_USER_ALLOW:
                    dataStr = pre_Allow + userDataStr;
                    break;
                case TYPE_USER_REJECT:
                    dataStr = pre_Reject + userDataStr;
                    break;
                case TYPE_USER_BlACK:
                    dataStr = pre_Black + userDataStr;
                    break;
            }
        }
        return dataStr;
    }

    /**
     * Line breaks become spaces so each record stays on one line of the file.
     */
    private String singleLine(String value) {
        if (value == null) {
            return null;
        }
        return value.replace('\r', ' ').replace('\n', ' ');
    }

    public void removeUser(MirrorUserData userData) {
        delete(userData);
        readUserLists();
    }

    private void delete(MirrorUserData userData) {
        readWriteLock.writeLock().lock();
        try {
            RandomAccessFile f = new RandomAccessFile(filePath, "rw");

            String mimeTypeLine = null;
            long preFilePointer = 0;
            // A record without a MAC is matched by its empty MAC field followed by its ip field.
            String key = TextUtils.isEmpty(userData.getDeviceMac())
                    ? splitStr + splitStr + userData.getDeviceIP() + splitStr : userData.getDeviceMac();
            // readLine leaves the pointer after the line terminator; preFilePointer keeps the
            // line's start.
            while ((mimeTypeLine = f.readLine()) != null) {
                LeLog.i(TAG, "preFilePointer = " + preFilePointer);
                // Matches the MAC anywhere in the line, not only in its field.
                if (!TextUtils.isEmpty(mimeTypeLine) && mimeTypeLine.contains(key)) {
                    // blank out the matching line, empty rows are dropped afterwards
                    long len = f.getFilePointer() - "\r\n".length();
                    f.seek(preFilePointer);
                    String space = " ";
                    // Pads to the line's length: a 20-character line at offset 0 leaves the
                    // pointer at 22, len is 20, and 20 spaces overwrite the text while keeping the
                    // CRLF.
                    while (space.length() < len - preFilePointer) {
                        space += " ";
                    }
                    try {
                        f.write(space.getBytes());
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }
                }
                // After a blanking write the pointer sits just before the CRLF, so the next
                // readLine returns an empty string, which the isEmpty check skips.
                preFilePointer = f.getFilePointer();
            }
            f.close();
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
        readWriteLock.writeLock().unlock();
        // Runs after the lock is released.
        deleteEmptyRow();
    }

    /**
     * Moves a record: removeUser deletes it and reloads, then addUser writes it under newType and
     * reloads again.
     */
    public void changeUserType(MirrorUserData userData, int oringinType, int newType) {
        removeUser(userData);
        addUser(userData, newType);
    }

    /**
     * Clearing first means a missing or empty file yields three empty lists; lines without a known
     * prefix, such as blanked ones, are ignored, and an exception during reading leaves whatever
     * was loaded so far.
     */
    public void readUserLists() {
        allowList.clear();
        rejectList.clear();
        blackList.clear();
        LeLog.i(TAG, "a size = " + allowList.size());
        LeLog.i(TAG, "r size = " + rejectList.size());
        LeLog.i(TAG, "b size = " + blackList.size());
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    InputStreamReader isr = new InputStreamReader(new
                            FileInputStream(file), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);

                    String mimeTypeLine = null;
                    while ((mimeTypeLine = br.readLine()) != null) {
                        if (!TextUtils.isEmpty(mimeTypeLine)) {
                            LeLog.i(TAG, "size mimeTypeLine = " + mimeTypeLine);
                            // The prefix is stripped before parsing so the name is the first
                            // field.
                            if (mimeTypeLine.startsWith(pre_Allow)) {
                                mimeTypeLine = mimeTypeLine.substring(pre_Allow.length(), mimeTypeLine.length());
                                MirrorUserData userData = parseUserData(mimeTypeLine);
                                if (userData != null) {
                                    allowList.add(userData);
                                }
                            } else if (mimeTypeLine.startsWith(pre_Reject)) {
                                mimeTypeLine = mimeTypeLine.substring(pre_Reject.length(), mimeTypeLine.length());
                                MirrorUserData userData = parseUserData(mimeTypeLine);
                                if (userData != null) {
                                    rejectList.add(userData);
                                }
                            } else if (mimeTypeLine.startsWith(pre_Black)) {
                                mimeTypeLine = mimeTypeLine.substring(pre_Black.length(), mimeTypeLine.length());
                                MirrorUserData userData = parseUserData(mimeTypeLine);
                                if (userData != null) {
                                    blackList.add(userData);
                                }
                            }
                        }
                    }
                    isr.close();
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }
        }
        LeLog.i(TAG, "a size 1= " + allowList.size());
        LeLog.i(TAG, "r size 1= " + rejectList.size());
        LeLog.i(TAG, "b size 1= " + blackList.size());
        MyComparator myComparator1 = new MyComparator();
        Collections.sort(allowList, myComparator1);
        MyComparator myComparator2 = new MyComparator();
        Collections.sort(rejectList, myComparator2);
        MyComparator myComparator3 = new MyComparator();
        Collections.sort(blackList, myComparator3);
    }

    /**
     * Fields are trimmed and missing trailing fields stay unset: "TV ==; aa:bb" gives name TV and
     * MAC aa:bb with no IP; an unparsable time is logged and left at its default.
     */
    private MirrorUserData parseUserData(String userDataStr) {
        String[] result = userDataStr.split(splitStr);
        MirrorUserData userData = null;
        if (result != null && result.length > 0) {
            userData = new MirrorUserData();
            userData.setDeviceName(result[0].trim());
            if (result.length > 1) {
                userData.setDeviceMac(result[1].trim());
            }
            if (result.length > 2) {
                userData.setDeviceIP(result[2].trim());
            }
            if (result.length > 3) {
                try {
                    userData.setUpdateTime(Long.valueOf(result[3].trim()));
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }
        }
        return userData;
    }

    // newest update time first
    class MyComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            // Comparing instead of subtracting keeps large time differences from overflowing int,
            // and the result is always -1, 0 or 1, so the cast loses nothing.
            long calculation;
            long long0 = ((MirrorUserData) arg0).getUpdateTime();
            long long1 = ((MirrorUserData) arg1).getUpdateTime();

            if (long0 < long1) {
                calculation = 1;
            } else if (long0 > long1) {
                calculation = -1;
            } else {
                calculation = 0;
            }
            return (int) calculation;
        }
    }

    /**
     * Copies non-empty lines to the backup file, deletes the original, copies them back to a new
     * filePath, then deletes the backup; every line written ends with CRLF.
     */
    private void deleteEmptyRow() {
        File file = new File(filePath);
        File file1 = new File(backFilePath);
        try {
            InputStream fis = new BufferedInputStream(new FileInputStream(file));
            BufferedReader bf = new BufferedReader(new InputStreamReader(fis, "utf-8"));
            String mimeTypeLine = null;
            FileWriter fw = new FileWriter(backFilePath, true);
            while ((mimeTypeLine = bf.readLine()) != null) {
                // Only zero-length lines are dropped; lines of spaces left by delete are copied
                // through and later ignored by readUserLists because they carry no prefix.
                if (!TextUtils.isEmpty(mimeTypeLine)) {
                    fw.write(mimeTypeLine + "\r\n");
                }
            }
            fw.close();
            fis.close();
            file.delete();

            InputStream fis1 = new BufferedInputStream(new FileInputStream(file1));
            BufferedReader bf1 = new BufferedReader(new InputStreamReader(fis1, "utf-8"));
            FileWriter fw1 = new FileWriter(filePath, true);
            while ((mimeTypeLine = bf1.readLine()) != null) {
                if (!TextUtils.isEmpty(mimeTypeLine)) {
                    fw1.write(mimeTypeLine + "\r\n");
                }
            }
            fw1.close();
            fis1.close();
            file1.delete();
        } catch (IOException e) {
            LeLog.w(TAG, e);
        }

    }
    /**
     * Loads the lists when all three are empty, then matches by IP only in allow, reject, black
     * order; returns "" when ip is empty or no record matches.
     */
    public String getDeviceName(String ip) {
    	if (!TextUtils.isEmpty(ip)) {
    		if (allowList.size() == 0 && rejectList.size() == 0 && blackList.size() == 0) {
                readUserLists();
			}
    		for (MirrorUserData data : allowList) {
    			if (ip.equals(data.getDeviceIP())) {
                    return data.getDeviceName();
				}
			}
    		for (MirrorUserData data : rejectList) {
    			if (ip.equals(data.getDeviceIP())) {
                    return data.getDeviceName();
				}
			}
    		for (MirrorUserData data : blackList) {
    			if (ip.equals(data.getDeviceIP())) {
                    return data.getDeviceName();
				}
			}
		}
    	return "";
    }

}
