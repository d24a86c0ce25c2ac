/*
 * Wraps one HTTP GET or POST sent asynchronously through AsyncHttpClient with a 30-second timeout.
 * The caller fills method, url, params and listenner, then calls asyncExecute. The response
 * handler logs each outcome and forwards the body text or the status and error message to the
 * listener, if one is still set. The handle kept from the send lets cancel stop a request that has
 * not finished.
 */
package com.s.core.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.SLog;

import java.util.Map;

import org.apache.http.Header;

public class SRequest 
{
	public static final int GET = 1;
	public static final int POST = 2;

	public int method;
	public String url;
	public Map<String, String> params;
	public SRequestListenner listenner;

	public AsyncHttpClient client;
	public RequestHandle handle;

	public SRequest() {}

	public SRequest(int method, String url, Map<String, String> params, SRequestListenner listenner) 
	{
		this.method = method;
		this.url = url;
		this.params = params;
		this.listenner = listenner;
	}

	/**
	 * Reuses a client already assigned to the field and only creates one when none is set; the
	 * timeout is applied on every call.
	 */
	public void asyncExecute()
	{
		if(client == null) client = new AsyncHttpClient();
		client.setTimeout(30 * 1000);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				SLog.d(String.format("onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s"
						, url
						, statusCode
						, response != null ? new String(response) : ""));

				if(listenner != null)
				{
					// The body bytes are decoded with the platform default charset; a null body
					// reaches the listener as null.
					listenner.onSuccess(response != null ? new String(response) : null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
			{
				SLog.e(String.format("onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s"
						, url
						, statusCode
						, errorResponse != null ? new String(errorResponse) : ""
						, e != null ? e.toString() : ""));

				// The listener is read when the response arrives, so cancelAndClearListenner
				// suppresses callbacks from a request still in flight.
				if(listenner != null)
				{
					listenner.onFailure(statusCode, e.getMessage());
				}
			}
		};
		
		RequestParams requestParams = new RequestParams(params);
		
		// Any method other than GET or POST sends nothing and leaves handle as it was.
		switch (method)
		{
		case GET:
			handle = client.get(url, requestParams, handler);
			break;

		case POST:
			handle = client.post(url, requestParams, handler);
			break;
		}
	}

	/**
	 * 取消当前请求
	 * @return 请求是否已经被取消
	 */
	public boolean cancel()
	{
		// Returns false when nothing was sent or the request already finished; otherwise it
		// reports whether cancellation took effect.
		if(handle != null && !handle.isFinished())
		{
			handle.cancel(true);
			return handle.isCancelled();
		}
		return false;
	}

	/**
	 * 取消当前请求 并 清除listenner
	 */
	public void cancelAndClearListenner()
	{
		cancel();
		listenner = null;
	}
}
