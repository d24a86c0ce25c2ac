/*
 * A request stored with its id and retry count; the copy constructor keeps the source's method,
 * URL, params and listener, and setListenner can swap the listener afterwards.
 */
package com.s.core.network;

/**
 * 缓存在SRequestCacheManager中的请求，直到成功或重试次数用完
 */
public final class SRequestCache extends SRequest
{
	public String id;

	public int retryTimes;

	public SRequestCache()
	{}

	public SRequestCache(String id, SRequest request)
	{
		super(request.method, request.url, request.params, request.listenner);
		this.id = id;
	}

	public void setListenner(SRequestListenner listenner)
	{
		this.listenner = listenner;
	}
}
