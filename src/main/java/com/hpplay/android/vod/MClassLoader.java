/*
 * Loads a video-parsing implementation at runtime and registers it with MyTVService. Constructing
 * MClassLoader starts InitThread, which calls init. init first has baseLibraryExist refresh local
 * files against a JSON manifest fetched over HTTP, through updateAppLib and syncLocalAndServer. It
 * then loads liblbloader.so and helper.jar through LBClassLoader and creates the parser and
 * video-list objects. The static jarloaded flag records success, so later init calls do nothing
 * and isReady reports it. unZipRes and upZipFile are zip extraction helpers that nothing else in
 * this class calls.
 */
package com.hpplay.android.vod;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hpplay.android.vod.utils.MD5Util;
import com.hpplay.android.vod.utils.MyHttpsUtils;
import com.hpplay.common.utils.LeLog;
import com.hpplay.util.SDKUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MClassLoader {
	private static final String TAG = "MyClassLoader";	
    /**
     * Runs under this instance's lock. Because jarloaded is static, once any call succeeds, later
     * calls skip everything. A failure leaves it false, so a later call repeats both the sync and
     * the load.
     */
    public final synchronized void init(Context con) 
    {
    	if (jarloaded == false) {
    		File libpfile = baseLibraryExist(con);
    		// liblbloader,baseLibraryExist返回null或Nonnull;
    		if (libpfile != null) {    		
    			try {
	    			// The native library is loaded before the class-loading call, which gets the
	    			// jar path, the fully qualified class name and this class's loader as parent.
	    			System.load(libpfile.getAbsolutePath());
	    			Class<?> genClass = LBClassLoader.forName(
	    					con.getFileStreamPath("helper.jar").getAbsolutePath(),
	    					"com.hpplay.android.http.parser.MyVideoParserImpl",
	    					MClassLoader.class.getClassLoader());	    					
	    			// The loaded class must have a public constructor taking a single Context.
	    			MyVideoParser mp = (MyVideoParser) genClass.getConstructor(new Class[]{Context.class}).newInstance(con);
	    			// The parser is registered on its own first, so it is usable even if loading
	    			// VideoListImpl throws. The list comes from the same class loader as the
	    			// parser.
	    			MyTVService.set(mp, null);  
	    			VideoList vl = (VideoList)(genClass.getClassLoader().loadClass("com.hpplay.android.http.parser.VideoListImpl")).newInstance();
	    			MyTVService.set(mp, vl);
	    			LeLog.i(TAG, "MyTVService is Ready!");
	    			// Set only after both set calls, so isReady stays false if any earlier step
	    			// threw.
	    			jarloaded = true;
    			} catch (Exception e) {
    				// Any failure is logged and swallowed; jarloaded stays false.
    				LeLog.w(TAG, e);
    			}
    		}
    	}
    }
    
    public MClassLoader(Context con) {
    	// The constructor returns at once while network sync and loading run on this thread, so
    	// callers poll isReady.
    	InitThread t = new InitThread();
    	t.setCtx(con);
    	t.start();
    }
    
    public class InitThread extends Thread {
    	Context ctx = null;
    	public void setCtx(Context c) { ctx = c; }
    	public void run() {
    		try {    			
    			if(ctx != null)
    			{
	    			LeLog.i(TAG, "init...");
	    			init(ctx);
    			}
    		} catch (Exception e) {
    			LeLog.w(TAG, e);
    		}
    	}
    }
    
    /**
     * Static, so one flag is shared by every instance.
     */
    private static boolean jarloaded = false;
    public static boolean isReady()
    {
    	return jarloaded;
    }
    
    private File baseLibraryExist(Context con) {
    	File hfile = con.getFileStreamPath("helper.jar");    
    	File libpfile = con.getFileStreamPath("liblbloader.so"); 
    	try
    	{
    		// Update failures are only logged, and whatever files are already on disk are still
    		// used.
    		updateAppLib(con);
    	}
    	catch(Exception ex)
    	{
    		LeLog.w(TAG, ex);
    	}
    	// Both files must exist; null tells init to skip loading entirely.
    	if (!hfile.exists()||!libpfile.exists()) {return null;}
    	return libpfile;
    }
    
    private static Object timeLock = new Object();
    private final static String URL_UPDATE_LIBS = SDKUrl.at("http://cdn.vendor.example/test/tvvlib/libs.md5");
    private static void updateAppLib(Context con) throws UnsupportedEncodingException, JSONException
    {
    	// When sync2server is "disable", the loop below never runs, libsmd5 stays null and the
    	// method returns before syncing. So syncLocalAndServer is only reached with disable false.
    	boolean disable = false;
    	try
    	{
    		ApplicationInfo info = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);    	        
    		Bundle bd = info.metaData;
    		// A missing meta-data bundle gives an empty value, which leaves sync enabled.
    		String value = (bd==null)?"":(bd.getString("sync2server"));
    		if("disable".equals(value))
    		{
    			disable=true;
    		}    		    		
    	}catch(Exception ex) {LeLog.w(TAG, ex);}
    	    	    
    	int max = 3;
    	byte[] libsmd5 = null;
    	// at most max attempts, none when syncing is disabled
    	while(max-- > 0 && disable==false)
    	{
	    	try
	    	{
	    		libsmd5 = MyHttpsUtils.getBytes(URL_UPDATE_LIBS);
	    	}catch(Exception ex)
	    	{
	            LeLog.w(TAG, ex);
	    	}
	    	if(libsmd5!=null)
	    	{
	    		break;
	    	}
    		// Nothing in this code notifies timeLock, so the wait acts as a plain 1.5 second
    		// pause.
    		synchronized (timeLock) {
	            try {
	                LeLog.e(TAG, "libsmd5 fail wait 1");
	                timeLock.wait(1500);
	            } catch (Exception e) {
	            	LeLog.w(TAG, e);
	            }	    			
    		}
    	}
    	
    	
    	if(libsmd5==null)
    	{
    		LeLog.e(TAG, "libsmd5... fail");
    		return;
    	}
    	// The manifest is a JSON array of objects with name, md5 and url, decoded with the
    	// platform default charset. A JSONException from a malformed manifest propagates to
    	// baseLibraryExist, which logs it.
    	String sjarmd5 = new String(libsmd5);
    	JSONArray njarmd5 = new JSONArray(sjarmd5);
    	final int jmax = njarmd5.length();
    	for(int j=0;j<jmax;++j)
    	{
    		JSONObject item = njarmd5.optJSONObject(j);
    		String name = item.optString("name");
    		String md5 = item.optString("md5");
    		String url = item.optString("url");
    		try
    		{
    			// An IOException for one entry is logged and the loop moves to the next entry.
    			syncLocalAndServer(con, name, md5, url, disable);
    		}catch(java.io.IOException ex) {
    			LeLog.w(TAG, "syncLocalAndServer error:", ex);
    		}
    	}
    }
       
    private static File syncLocalAndServer(final Context con,String jarName, String jarmd5, String jarurl,final boolean disable) throws java.io.IOException{
    	LeLog.i(TAG, "sync " + jarName + " to " + jarurl);
    	
    	File fjar = null;
    	
    	fjar= con.getFileStreamPath(jarName);
    	
    	String md5="";
    	if(fjar.exists())
    	{
    		md5 = MD5Util.getFileMD5String(fjar);
    	}
    	else
    	{
    		md5="00000000000000000000000000000000";
    	}
    	
    	
    	//比较md5
    	if(disable==false&&jarmd5!=null&&!jarmd5.equalsIgnoreCase(md5)&&jarurl!=null&&!jarurl.isEmpty()) 
	    {
	    	LeLog.e(TAG, jarName + " UnMatched, Auto Sync!!");
	    	
	    	
	        FileOutputStream fileos = null;
	        
	        try
	        {
			    	
				try
				{
					byte[] jar = MyHttpsUtils.getBytes(jarurl);
				
					// The downloaded bytes are checked with a case-sensitive equals. On a mismatch
					// the existing file is left untouched.
					if(!MD5Util.getMD5String(jar).equals(jarmd5)) return fjar;			
					
					// Opening the stream truncates the file, so it is replaced only after the
					// download's hash has matched.
					fileos = new FileOutputStream(fjar);
					fileos.write(jar);
					fileos.flush();		           	           
		        }
	            catch (Exception ex) {				
	                LeLog.w(TAG, ex);
	            }
	        }finally 
	        {		            
	            if (fileos != null) {
	                fileos.close();
	            }
	        }
	    }
    	else
    	{
    		LeLog.i(TAG, jarName + " Check is OK! ");
    	}
    	// The same File is returned whether or not it was updated; updateAppLib ignores the return
    	// value.
    	return fjar;
    }  
    
    public static void unZipRes(File jpflodzip,File jplibpflod) {
    	try
        {
    	    if (jpflodzip.exists()) {
    	    	LeLog.e(TAG, "zipFile exist" + jpflodzip.length());
    	        // File.delete removes only an empty directory. Existing contents therefore stay,
    	        // and upZipFile overwrites entries with the same names.
    	        jplibpflod.delete();
    	        if (!jplibpflod.exists())
    	            jplibpflod.mkdirs();
    	        upZipFile(jpflodzip, jplibpflod.getPath());
    	    }
    	} catch (IOException e) {
        	LeLog.w(TAG, e);
        }
    }
   
    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> entries = zf.entries();
        for (; entries.hasMoreElements();)
        {
        	ZipEntry entry = (ZipEntry) entries.nextElement();
        	if ((entry.getName()!=null)&&!(entry.getName().isEmpty())) {
        		InputStream in = null;
        		OutputStream out = null;
        			
        		// The entry name's bytes are taken as ISO-8859-1 and decoded again as GB2312
        		// before being joined to the target folder.
        		String entryPath = folderPath + File.separator + new String(entry.getName().getBytes("8859_1"), "GB2312");
        		if (entry.isDirectory())
        		{
        		    (new File(entryPath)).mkdirs();
        		}
        		else
        		{
        		    File f = new File(entryPath);
        		    // A missing file is created along with its parent directories; an existing one
        		    // is deleted, and the FileOutputStream below recreates it.
        		    if (!f.exists()) {
        		        File f1 = f.getParentFile();
        		        if (!f1.exists()) {
        		        	f1.mkdirs();
        		        }
        		        f.createNewFile();
        		    } else {
        		        f.delete();
        		    }
        		    in = zf.getInputStream(entry);
        		    out = new FileOutputStream(f);
        		    byte[] by = new byte[1024];
        		    int c;
        			// Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
        			// loop.
        			while ((c = in.read(by)) > 0) {
        				out.write(by, 0, c);
        			}
        			in.close();
        			out.close();
        		}
        	}	
        }
        zf.close();
    }
}
