/*
 * Holds one process-wide rule handler and one wap module handler in static fields. Each register
 * call replaces the previous handler, and the is-registered checks only test for null, so
 * registering null clears a handler.
 */
package android.taobao.windvane.h5UrlPlugin;

/**
 * 负责接收用户提供的Rule处理类以及wap模块的处理类
 */
public class WVH5UrlPluginService {
	
	public static final String MODULE_PROTOCOL="waplugin://";

	private static WVH5UrlPluginRuleHandlerInterface ruleHandler = null;
	private static WVH5UrlPluginModelInterface wapModelHandler = null;

	public static void registerH5UrlPluginRuleHandler(
			WVH5UrlPluginRuleHandlerInterface rule) {
		ruleHandler = rule;
	}
	public static WVH5UrlPluginRuleHandlerInterface registeredH5UrlPluginRuleHandler() {
		return ruleHandler;
	}
	public static boolean isRegisteredH5UrlPluginRuleHandler(){
		return (ruleHandler!=null);
	}

	public static void registerWapModuleHandler(
			WVH5UrlPluginModelInterface wapModel) {
		wapModelHandler = wapModel;
	}
	
	public static WVH5UrlPluginModelInterface registeredWapModuleHandler() {
		return wapModelHandler;
	}
	
	public static boolean isRegisteredWapModuleHandler(){
		return (wapModelHandler!=null);
	}

}
