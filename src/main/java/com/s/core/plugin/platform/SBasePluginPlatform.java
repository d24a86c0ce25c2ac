/*
 * Base for platform plugins in which every platform action is an empty default, so a subclass
 * overrides only what its platform supports. _callback forwards results to the registered
 * SYSDKPlatform module.
 */
package com.s.core.plugin.platform;

import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPlugin;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;

/**
 * 平台插件父类，方法由SYSDKPlatform调用，子类覆盖需要的部分
 */
public abstract class SBasePluginPlatform extends SPlugin implements SIPlatformFinal
{
	public void doLogin() {}

	public void doAccountSwitch() {}

	public void doPay(Map<String, String> payInfo) {}

	public void setRoleInfo(Map<String, String> roleInfo) {}

	public void onRoleLevelUpgrade(int roleLevel) {}

	public void onRoleNameUpdate(String roleName) {}

	public void doAntiAddictionQuery() {}

	public void doExit() {}

	public void setHoverButtonLocation(int location) {}

	/**
	 * 插件的回调交给平台模块
	 */
	@Override
	public void _callback(int code, Map<String, String> result)
	{
		// getModule returns null when no SYSDKPlatform is registered, so that module has to be
		// registered before a plugin calls back.
		SModuleManager.getInstance().getModule(SYSDKPlatform.class)._callback(code, result);
	}
}
