/*
 * Result of an SRequest: the response text, or an error code and message.
 */
package com.s.core.network;

/**
 * 请求结果监听
 */
public interface SRequestListenner
{
	void onSuccess(String response);

	void onFailure(int errorCode, String errorMessage);
}
