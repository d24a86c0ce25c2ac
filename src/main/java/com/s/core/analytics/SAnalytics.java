/*
 * Posts one statistics event to the "statistics" path through SHttpUtils, with caching turned on.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件，发送失败的事件缓存起来，下次启动时重发
 */
public final class SAnalytics
{
	private static final String PATH = "statistics";

	public static void sendData(Context context, String label, Map<String, String> data)
	{
		Map<String, String> params = new HashMap<String, String>();
		if(data != null)
		{
			params.putAll(data);
		}
		// This is put after the copy, so the label overwrites any "action" key already in data.
		params.put("action", label);
		SHttpUtils.requestWithPath(context, SRequest.POST, PATH, params, null, true);
	}
}
