/*
 * Callback contract: an int result code with a map of string details.
 */
package com.sy.framework;

import java.util.Map;

/**
 * SDK回调监听，code的含义见SBasePlatform.callback
 */
public interface SYSDKListener
{
	void onCallBack(int code, Map<String, String> result);
}
