/*
 * Plain holder for one callback's action code and its result map.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * 监听设置之前到达的回调
 */
public final class SCallBackCache
{
	public int action;

	public Map<String, String> result;

	public SCallBackCache(int action, Map<String, String> result)
	{
		this.action = action;
		this.result = result;
	}
}
