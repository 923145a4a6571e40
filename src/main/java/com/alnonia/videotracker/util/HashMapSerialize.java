/*
 * Turns a String-to-Integer map into one string and back. Each entry is written as key, "#%#",
 * value, with "#@#" between entries. Any '#' in a key becomes "&a1t2" so keys cannot clash with
 * the separators, and Deserialize reverses that. Example: {a#b=3} becomes "a&a1t2b#%#3".
 */
package com.alnonia.videotracker.util;

import java.util.HashMap;

public class HashMapSerialize {
	static String spliter1="#%#";
	static String spliter2="#@#";
	static String convertedSpliter="#";
	
	/**  
	  * 序列化成string  
	  */  
	 public static String Serialize(HashMap<String,Integer> map) { 
		 
			// A null or empty map gives null, not an empty string.
			if (map != null && !map.isEmpty()) {
		
		 String toMapString = "";
		 for (String key : map.keySet()) { 
		 // Entries with a null key are skipped.
		 if(key!=null){
		 String replaceRes = key.replaceAll(convertedSpliter, "&a1t2");
		 toMapString += replaceRes +spliter1; 
		 toMapString += map.get(key) + spliter2;  } }
		 // Drops the trailing "#@#" after the last entry.
		 if(toMapString.length()>=3)
				toMapString=toMapString.substring(0,toMapString.length()-3);
		 return toMapString ;
	 
		} else
			return null;
	 }
	 
	 /**  
	  * 把string反序列化为HashMap。  
	  */  
	 public static HashMap<String,Integer> Deserialize(String str)  { 
		  HashMap<String,Integer> map = new HashMap<String,Integer>();//定义一个Hashmap来存放原字符串
		  if(str!=null&& str.length()!=0){
		  String[] mapItem = str.split(spliter2);//分割为数组
		  for(String temp: mapItem){
			  String[] keyAndValue= temp.split(spliter1);
			  // A piece without exactly one key/value separator is skipped, and a value that is
			  // not a number throws NumberFormatException.
			  if(keyAndValue.length==2){
				  // 转换还原；
				  String replaceRes = keyAndValue[0].replaceAll("&a1t2", convertedSpliter);
				  map.put(replaceRes, Integer.parseInt(keyAndValue[1]));
			  }
		  }
		 }
		  return map;
	 }
}
