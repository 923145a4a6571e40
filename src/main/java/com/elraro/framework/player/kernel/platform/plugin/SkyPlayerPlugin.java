/*
 * Loads a single player plugin through SkyPluginManager and reports the outcome to one listener.
 * loadPlugin records the jar path, class name and listener, then calls load. The manager reads the
 * path and class name back through filepath and pluginClassName. It later calls onPluginAllLoaded
 * or onPluginLoadedException, which report success with the first plugin, or failure.
 */
package com.elraro.framework.player.kernel.platform.plugin;

import android.content.Context;
import android.util.Log;

import com.skyworth.framework.skysdk.plugins.SkyPlugin;
import com.skyworth.framework.skysdk.plugins.SkyPluginException;
import com.skyworth.framework.skysdk.plugins.SkyPluginManager;
import com.skyworth.framework.skysdk.plugins.SkyPluginParam;

import java.util.List;

public class SkyPlayerPlugin extends SkyPluginManager {
	private static SkyPlayerPlugin instance = null;

	/**
	 * Created lazily; the context from the first call is kept, and contexts passed on later calls
	 * are ignored.
	 */
	public static SkyPlayerPlugin getInstance(Context context) {
		if (instance == null) {
			instance = new SkyPlayerPlugin(context);
		}
		return instance;
	}

	public SkyPlayerPlugin(Context context) {
		super(context);
	}

	public interface PluginLoadListener {
		public void onPluginLoadSuccess(SkyPlugin plugin);

		public void onPluginLoadFail();
	}

	public SkyPlugin plugin = null;
	
	private String path = "";
	private String pluginClassName = "";
	private PluginLoadListener pluginLoadListener = null;
	
	public boolean loadPlugin(String path, String pluginClassName, PluginLoadListener listener) {
		// The listener doubles as a once-only flag. After the first call, every later call returns
		// false without loading, and the listener, path and class name are never replaced.
		if (pluginLoadListener == null) {
			this.pluginLoadListener = listener;
			this.path = path;
			this.pluginClassName = pluginClassName; //com.skyworth.player.plugin.SkyVideoPlugin;
			this.load();
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	protected String pluginClassName() {
		return pluginClassName;
	}
	
	@Override
	protected String filepath() {
		return path;
	}

	@Override
	protected void onPluginAllLoaded(List<SkyPlugin> plugins) {
		// Only the first plugin in the list is used and passed to the listener; an empty list
		// counts as a failure.
		if (plugins.size() > 0) {
			this.plugin = plugins.get(0);
			Log.d("ZC", ">ZC<   Loaded platform plugin getName="
			+ plugin.getName());
			Log.d("ZC", ">ZC<   Loaded platform plugin getVersion="
			+ plugin.getVersion());

			if (this.pluginLoadListener != null)
				pluginLoadListener.onPluginLoadSuccess(plugin);
		} else {
			Log.d("ZC", ">ZC<   Loaded platform plugins size 0");
			if (this.pluginLoadListener != null)
				pluginLoadListener.onPluginLoadFail();
		}
	}

	@Override
	protected void onPluginAllReleased() {

	}

	@Override
	protected void onPluginLoadedException(String name, Exception e) {
		// A loading exception is reported as a plain failure; the plugin name and exception are
		// not passed on.
		if (this.pluginLoadListener != null)
			pluginLoadListener.onPluginLoadFail();
	}
	
	@Override
	protected void onPluginReleasedException(SkyPlugin plugin,
			SkyPluginException e) {

	}

	@Override
	public boolean ready() {
		return false;
	}

	@Override
	public SkyPluginParam onPluginCallback(SkyPlugin plugin, String action,
			SkyPluginParam param) {
		return null;
	}

}
