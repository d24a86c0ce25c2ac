/*
 * Builds the full URL and parameter set for each SDK request and runs it asynchronously. With
 * caching on, the request is stored under a random id before it starts and removed once it
 * succeeds. A failure leaves it stored and still reaches the caller's listener.
 */
package com.s.core.network;

import android.content.Context;

import com.s.core.common.SDataCenter;
import com.s.core.common.SMap;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;
import java.util.UUID;

/**
 * 请求SDK服务器：地址为 apiURL + shortName + "/" + path，每个请求都带上平台参数
 */
public final class SHttpUtils
{
	public static void requestWithPath(Context context, int method, String path, Map<String, String> params, SRequestListenner listenner)
	{
		requestWithPath(context, method, path, params, listenner, false);
	}

	/**
	 * @param isCache true时请求先存入SRequestCacheManager，成功后删除；失败的请求在下次启动时由startAll重发
	 */
	public static void requestWithPath(Context context, int method, String path, Map<String, String> params, final SRequestListenner listenner, boolean isCache)
	{
		String url = SDataCenter.getInstance().getApiURL() + SDataCenter.getInstance().getAppInfo().shortName + "/" + path;

		SMap<String, String> allParams = new SMap<String, String>();
		// Later puts win, so caller params override platform and sdk_version, which in turn
		// override the custom platform params.
		allParams.putAll(SYSDKPlatform.getInstance().getCustomRequestParams());
		allParams.put("platform", SYSDKPlatform.getInstance().getPlatformKey());
		allParams.put("sdk_version", SYSDKPlatform.getInstance().getPlatformSDKVersion());
		allParams.putAll(params);

		if(!isCache)
		{
			new SRequest(method, url, allParams.getMap(), listenner).asyncExecute();
			return;
		}

		// A UUID without dashes has 32 hex characters; the first 30 form the cache id.
		final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 30);
		SRequest request = new SRequest(method, url, allParams.getMap(), new SRequestListenner()
		{
			@Override
			public void onSuccess(String response)
			{
				SRequestCacheManager.getInstance().removeRequestCache(id);
				if(listenner != null) listenner.onSuccess(response);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage)
			{
				if(listenner != null) listenner.onFailure(errorCode, errorMessage);
			}
		});
		// Stored before asyncExecute, so the entry exists even if the request finishes at once.
		SRequestCacheManager.getInstance().addRequestCache(id, request);
		request.asyncExecute();
	}
}
