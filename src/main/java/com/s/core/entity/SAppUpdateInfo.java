/*
 * Update details for the game; getPropertys turns each field into a string, e.g. versionCode 12
 * becomes "12" and isForce true becomes "true".
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏更新信息
 */
public final class SAppUpdateInfo extends SEntityBase
{
	public int versionCode;

	public String versionName;

	public String content;

	public String url;

	public boolean isForce;

	@Override
	public Map<String, String> getPropertys()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("versionCode", versionCode + "");
		map.put("versionName", versionName);
		map.put("content", content);
		map.put("url", url);
		map.put("isForce", isForce + "");
		return map;
	}
}
