/*
 * SBasePluginPlatform implements this interface but defines only _callback among these methods, so
 * its subclasses must supply the rest.
 */
package com.s.core.plugin.platform;

import java.util.Map;

/**
 * 平台模块与平台插件都提供的接口
 */
public interface SIPlatformFinal
{
	/** 内部回调，code的含义见SBasePlatform.callback */
	void _callback(int code, Map<String, String> result);

	/** 登录成功后的用户信息，未登录时为null */
	Map<String, String> getUser();

	/** 每个请求都会带上的平台参数 */
	Map<String, String> getCustomRequestParams();

	boolean hasPlatformUserCenter();

	String getPlatformKey();

	String getPlatformSDKVersion();
}
