/*
 * Entry singleton: the setters write options into SDataCenter. init builds an SAppInfo from the
 * game map, loads the language for the activity, registers the platform and share modules, loads
 * the plugins and initializes each plugin on the UI thread. release only reaches the plugin
 * manager.
 */
package com.sy.framework;

import android.app.Activity;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppInfo;
import com.s.core.language.SLanguage;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.Map;

/**
 * SDK入口
 */
public final class SYSDK
{
	private static SYSDK instance;

	public static SYSDK getInstance()
	{
		if(instance == null)
		{
			instance = new SYSDK();
		}
		return instance;
	}

	private SYSDK()
	{}

	public void setOverseas(boolean isOverseas)
	{
		SDataCenter.getInstance().setOverseas(isOverseas);
	}

	public void setDebug(boolean isDebug)
	{
		SDataCenter.getInstance().setDebug(isDebug);
	}

	public void setApiURL(String apiURL)
	{
		SDataCenter.getInstance().setApiURL(apiURL);
	}

	/**
	 * 初始化SDK
	 * @param activity 游戏主Activity
	 * @param game name, shortName, direction, marketingArea, language
	 */
	public void init(final Activity activity, Map<String, String> game)
	{
		SAppInfo appInfo = new SAppInfo();
		appInfo.name = game.get("name");
		appInfo.shortName = game.get("shortName");
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric value, which
		// aborts init before the app info is stored or any module is registered.
		appInfo.direction = Integer.parseInt(game.get("direction"));
		appInfo.marketingArea = Integer.parseInt(game.get("marketingArea"));
		appInfo.language = Integer.parseInt(game.get("language"));
		SDataCenter.getInstance().setAppInfo(appInfo);
		SLanguage.getInstance().load(activity);

		SModuleManager.getInstance().register(SYSDKPlatform.getInstance());
		SModuleManager.getInstance().register(SYSDKShare.getInstance());
		SPluginManager.getInstance().loadPlugins();

		// runOnUiThread runs the loop at once when init is called on the UI thread and posts it
		// otherwise, in which case the plugins are not yet initialized when init returns.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				for(SPlugin plugin : SPluginManager.getInstance().getPlugins())
				{
					plugin.init(activity);
				}
			}
		});
	}

	public void release()
	{
		SPluginManager.getInstance().release();
	}
}
