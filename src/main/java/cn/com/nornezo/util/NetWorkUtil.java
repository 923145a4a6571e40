/*
 * Looks up the device's IP and MAC addresses by trying several sources in turn, and checks whether
 * any network is connected. getIpAddress prefers the Wi-Fi address and falls back to scanning
 * network interfaces. getMacAddress tries the native MacAddress call, then parses the output of ip
 * link show, then asks Wi-Fi. Each source logs its failure and returns null or "", and that empty
 * result moves the lookup on to the next source.
 */
package cn.com.nornezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dalnolio.mac.MacAddress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetWorkUtil {

    public static String getIpAddress(Context context) {
	String wIpAddress = getLocalIpAddressWithWifi(context);

	if ( wIpAddress == null || wIpAddress == "" || "".equals(wIpAddress) || wIpAddress=="0.0.0.0" || "0.0.0.0".equals(wIpAddress)) {
	    wIpAddress = getLocalIpAddress();
	}
	return wIpAddress;
    }
    
    public static String getMacAddress(Context context) {
       String wMacAddress =getMacAddressFromJNI();
       if(wMacAddress == null || wMacAddress == "" || "".equals(wMacAddress)) 
       {
	wMacAddress = getLocalMacAddress(context);
       }
       
       if ( wMacAddress == null || wMacAddress == "" || "".equals(wMacAddress)) {
	    wMacAddress = getLocalMacAddressWithWifi(context);
	}
       // Never returns null: when every source fails the result is "".
       return wMacAddress == null ? "" : wMacAddress.toUpperCase();
    }
    
    public static String getLocalMacAddressWithWifi(Context context) {
	
	 try {        
	  WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);        
	  WifiInfo wifiInfo = wifiManager
	    .getConnectionInfo();        
	  return wifiInfo.getMacAddress();       
	 } catch (Exception ex) {        
	  Log.e("getLocalMacAddressWithWifi error", ex.toString());        
	 }        
	 return null;    
    }
    
    public static String getLocalIpAddressWithWifi(Context context) {
	
	 try {        
	  WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);        
	  WifiInfo wifiInfo = wifiManager.getConnectionInfo();        
	  int i = wifiInfo.getIpAddress();        
	  return  String.format("%d.%d.%d.%d"    
			  ,i&0xff    
			  ,i>>8&0xff    
			  ,i>>16&0xff    
			  ,i>>24&0xff) ;   
	 } catch (Exception ex) {        
	  Log.e("getLocalIpAddressWithWifi error", ex.toString());        
	 }        
	 return null;    
    }
    
    public static String getLocalIpAddress() {
	String ipAddress = "";
	try {
	    // The loop keeps overwriting, so the result is the last non-loopback address on the last
	    // interface that has one, IPv4 or IPv6, or "" if there is none.
	    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		NetworkInterface intf = en.nextElement();

		for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		    InetAddress inetAddress = enumIpAddr.nextElement();
		    if (!inetAddress.isLoopbackAddress()) {
			ipAddress = inetAddress.getHostAddress().toString();
		    }
		}
	    }
	} catch (Exception ex) {
	    Log.e("WifiPreference IpAddress:", ex.toString());

	}
	return ipAddress;
    }

    public static String getLocalMacAddress(Context context) {
    	String macAddress = "";
		try {
			Process pro = Runtime.getRuntime().exec("ip link show");
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					pro.getInputStream()), 1024);
			String linestr;
			boolean up = false;
			while ((linestr = buf.readLine()) != null) {
				// Takes the text between "link/ether" (10 characters) and "brd", so "link/ether
				// aa:bb:cc:dd:ee:ff brd ..." yields aa:bb:cc:dd:ee:ff, but only when the previous
				// line was an interface header with exactly these flags.
				if (up && linestr.contains("link/ether")) {
					macAddress = linestr.substring(
							linestr.indexOf("link/ether") + 10,
							linestr.indexOf("brd")).trim();
					break;
				}
				up = linestr.contains("<BROADCAST,MULTICAST,UP,LOWER_UP>");
			}
		} catch (Exception e) {
			Log.e("getMacAddress error:", e.toString());
		}

		return macAddress;
    }
    
    public static String getMacAddressFromJNI() {
    	MacAddress ma = new MacAddress();
		String mac = ma.getMacFromJNI();
		return mac;
	}

    public static boolean isNetworkConnected(Context context) {
		boolean state = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
		    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		    if (networkInfo != null) {
			for (NetworkInfo info : networkInfo) {
			    // Returns true on the first network that is both connected and available; a
			    // missing service or list leaves the result false.
			    if (info.isConnected() && info.isAvailable()) {
				state = true;
				break;
			    }
			}
		    }
		}

		return state;
    }

}
