/*
 * Singleton share module that passes doShare on with data and socialId unchanged: getMethod
 * resolves doShare(Map, int), the signature of SShareWrapper.doShare, and callFunction receives
 * that method with both arguments.
 */
package com.sy.framework.share;

import com.s.core.module.SModule;

import java.util.Map;

/**
 * 分享模块：把分享交给分享插件，结果经_callback交给监听(0成功，1失败)
 */
public final class SYSDKShare extends SModule
{
	private static SYSDKShare instance;

	public static SYSDKShare getInstance()
	{
		if(instance == null)
		{
			instance = new SYSDKShare();
		}
		return instance;
	}

	private SYSDKShare()
	{}

	@Override
	protected int getTag()
	{
		return MODULE_SHARE;
	}

	public void doShare(Map<String, Object> data, int socialId)
	{
		callFunction(getMethod("doShare", Map.class, int.class), data, socialId);
	}
}
