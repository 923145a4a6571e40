package cn.com.nornezo.service;

/**
 * 数据库操作模块接口
 * 
 *
 */
public interface DbContentProvider {

	/**
	 * 保存服务帐号、密钥和终端标识
	 * 
	 * @param userKey	服务帐号
	 * @param entryptKey 密钥
	 * @param tvid 终端标识
	 * @return 是否保存成功
	 */
	boolean saveRegisterInfo(String userKey, String entryptKey, String tvid);
	
	
	/**
	 * 获取终端标识
	 * 
	 * @return 返回终端标识，格式 “tvid,userKey”
	 */
	String getTerminalTVID();
	
	
	/**
	 * 保存终端ID
	 * 
	 * @param tvid 终端ID
	 * @return 是否保存成功
	 */
	boolean serTVID(String tvid);
	
	
	/**
	 * 获取密钥
	 * 
	 * @param tvId 终端ID
	 * @return 返回密钥
	 */
	String getEntryptKey(String tvId);
}
