/*
 * Gson maps the key response onto this: result carries the secretkey string.
 */
package com.calmelia.tv.security;

public class ConfigResponse {
	

	private KeyData result;
	private int respcode;
    

	public class KeyData{
	    private String secretkey;


	public String getSecretkey() {
		return secretkey;
	}
	

	
	}
	
	public KeyData getResult() {
		return result;
	}
	
}
