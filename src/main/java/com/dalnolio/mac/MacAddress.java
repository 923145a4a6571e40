/*
 * Gets the MAC address string from a native method in the macaddress library, which is loaded when
 * the class is initialized.
 */
package com.dalnolio.mac;

public class MacAddress {
    public native String getMacFromJNI();  
    
    static {
    	System.loadLibrary("macaddress");
    }
    
    public String getMacAddress(){
    	return getMacFromJNI();
    }

}
