/*
 * Singleton platform module that passes game calls on to the plugin found under MODULE_PLATFORM,
 * looking it up afresh on every call. While no such plugin is loaded, actions do nothing and
 * queries give null or false. doEnterPlatform goes through callFunction by name rather than
 * through a direct plugin call.
 */
package com.sy.framework.platform;

import com.s.core.module.SModule;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;

import java.util.Map;

/**
 * 平台模块：把游戏的调用交给平台插件，插件的回调经_callback交给监听
 */
public final class SYSDKPlatform extends SModule implements SIPlatformFinal
{
	private static SYSDKPlatform instance;

	public static SYSDKPlatform getInstance()
	{
		if(instance == null)
		{
			instance = new SYSDKPlatform();
		}
		return instance;
	}

	private SYSDKPlatform()
	{}

	@Override
	protected int getTag()
	{
		return MODULE_PLATFORM;
	}

	/**
	 * null until SYSDK.init has created the plugins; every call below then does nothing.
	 */
	private SBasePluginPlatform getPlugin()
	{
		// The cast throws ClassCastException if the plugin under this tag is not an
		// SBasePluginPlatform.
		return (SBasePluginPlatform) SPluginManager.getInstance().getPluginByTag(MODULE_PLATFORM);
	}

	public void doLogin()
	{
		if(getPlugin() != null) getPlugin().doLogin();
	}

	public void doAccountSwitch()
	{
		if(getPlugin() != null) getPlugin().doAccountSwitch();
	}

	public void doPay(Map<String, String> payInfo)
	{
		if(getPlugin() != null) getPlugin().doPay(payInfo);
	}

	public void setRoleInfo(Map<String, String> roleInfo)
	{
		if(getPlugin() != null) getPlugin().setRoleInfo(roleInfo);
	}

	public void onRoleLevelUpgrade(int roleLevel)
	{
		if(getPlugin() != null) getPlugin().onRoleLevelUpgrade(roleLevel);
	}

	public void onRoleNameUpdate(String roleName)
	{
		if(getPlugin() != null) getPlugin().onRoleNameUpdate(roleName);
	}

	public void doAntiAddictionQuery()
	{
		if(getPlugin() != null) getPlugin().doAntiAddictionQuery();
	}

	public void doExit()
	{
		if(getPlugin() != null) getPlugin().doExit();
	}

	public boolean isLogined()
	{
		// Logged in means the plugin returned a user map; an empty map still counts, and only null
		// does not.
		return getUser() != null;
	}

	public boolean hasPlatformUserEnter()
	{
		// Same answer as hasPlatformUserCenter, under another name.
		return hasPlatformUserCenter();
	}

	/**
	 * 用户中心是可选功能，只有插件实现了doEnterPlatform才会调用
	 */
	public void doEnterPlatform()
	{
		callFunction("doEnterPlatform");
	}

	@Override
	public Map<String, String> getUser()
	{
		// null both when no plugin is loaded and when the plugin has no user, so callers cannot
		// tell these apart.
		return getPlugin() != null ? getPlugin().getUser() : null;
	}

	@Override
	public Map<String, String> getCustomRequestParams()
	{
		return getPlugin() != null ? getPlugin().getCustomRequestParams() : null;
	}

	@Override
	public boolean hasPlatformUserCenter()
	{
		// false without a plugin, since && skips the second lookup.
		return getPlugin() != null && getPlugin().hasPlatformUserCenter();
	}

	@Override
	public String getPlatformKey()
	{
		return getPlugin() != null ? getPlugin().getPlatformKey() : null;
	}

	@Override
	public String getPlatformSDKVersion()
	{
		return getPlugin() != null ? getPlugin().getPlatformSDKVersion() : null;
	}
}
