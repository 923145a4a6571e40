/*
 * Describes one package app: its identity, version, download URL, update policy and install state.
 */
package android.taobao.windvane.packageapp.zipapp.data;

import android.taobao.windvane.packageapp.zipapp.utils.ZipAppConstants;

public class AppInfo {
	public String name;
	public String appId;
	public String v;
	public String zipUrl;
	public String host;
	public String conV;
	public long seq;
	
	/** 文件类型 */
	public String zipType;
	/** 升级模式 */
	public int updateModal;
	/** 升级方式 */
	public int updateType;
	
	public int status = ZipAppConstants.UNINSTALLED;
	/** 是否是离线包应用,此字段用来区分WindVane兼容H5 */
	public boolean isPackageApp = true;
	
	/** 重试次数 */
	public int retry = 10;
	
	/**
	 * 目标解压路径
	 */
	public String genMidPath() {
		// For name "a" and v "1.0" this gives "a/1.0".
		StringBuilder sb = new StringBuilder();
		sb.append(name).append('/').append(v);
		return sb.toString();
	}
	
	public boolean isforceOnline() {
		// True for FORCE_ONLINE, and for FORCE_UPDATE while status is not NEWEST.
		if (updateType == ZipAppConstants.FORCE_ONLINE) {
			return true;
		} else if(updateType == ZipAppConstants.FORCE_UPDATE && status!=ZipAppConstants.NEWEST){
			return true;
		} 
		return false;
	}
	
	/**
	 * 获取App的Name(name_ver)
	 */
	public String getNameandVersion() {
		// For name "a" and v "1.0" this gives "a_1.0".
		StringBuilder sb = new StringBuilder();
		sb.append(this.name).append('_').append(this.v);
		return sb.toString();
	}
	
	/**
	 * Overloads equals(Object), so collections still compare by identity. A null argument gives
	 * false. Otherwise the two must share seq, and the versions must not differ when both are
	 * non-null.
	 */
	public boolean equals(AppInfo o) {
		if(this.v != null && o != null && o.v != null && !this.v.equals(o.v)){
			return false;
		}else if(o == null || this.seq != o.seq){
			return false;
		}
		return true;
	}
	
}
