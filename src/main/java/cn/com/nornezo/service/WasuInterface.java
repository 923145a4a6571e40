package cn.com.nornezo.service;

import java.util.HashMap;

/**
 * 自建接口.
 * 
 */
public interface WasuInterface {
	
	/**
	 * 保存服务帐号、密钥和终端标识
	 * 
	 * @param userKey	服务帐号
	 * @param entryptKey 密钥
	 * @param tvid 终端标识
	 * @return 是否保存成功
	 */
	public boolean saveRegisterInfo(String userKey, String entryptKey, String tvid);
	
	/**
	 * 保存终端ID
	 * 
	 * @param tvid 终端ID
	 * @return 是否保存成功
	 */
	public boolean serTVID(String tvid);
	
	/**
	 * 获取终端tvid
	 * 
	 * @return 返回终端ID
	 */
	public String getTerminalTVID();
	
	/**
	 * 获取密钥
	 * 
	 * @param tvid 终端ID
	 * @return 密钥
	 */
	public String getEntryptKey(String tvid);
	
	/**
	 * 获得终端ID，即为TVID
	 * @return 返回终端ID
	 */
	public String getTVID();
	
	/**
	 * 获取mac地址
	 * 
	 * @return mac地址
	 */
	public String getMacADD();

	/**
	 * 登陆机顶盒
	 * 
	 * @param url 登陆地址
	 * @param paramMap 请求参数
	 * @return 解析后的登陆结果
	 */

	public HashMap<String, String> active(String url, HashMap<String, String> paramMap);
	
	/**
	 * 认证注册激活机顶盒
	 * @param url 地址服务器
	 * @param paramMap 请求参数
	 * @return 解析后的认证结果
	 */
	public HashMap<String, String> auth(String url, HashMap<String, String> paramMap);
	
}
