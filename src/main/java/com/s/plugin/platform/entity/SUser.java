/*
 * Holds the logged-in user that SLoginVerify fills from the login reply, and turns it into a
 * string map through getPropertys.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户数据类
 *
 */
public final class SUser extends SEntityBase
{
	// 用户ID
	public String userId;
	
	// platform用户ID
	public String platformUserId;
	
	// token
	public String token;
	
	// 平台ID
	public int platformId;
	
	// 应用ID
	public int appId;
	
	// 扩展属性
	public JSONObject extend;
	
	// 分组ID
	public int groupId;
	
	// 渠道ID
	public String mediaId;
	
	public SUser()
	{
		
	}
	
	/**
	 * The string map leaves out groupId when it is -1 and mdid when mediaId is null. extend is
	 * written as JSON text, or as null when absent.
	 */
	@Override
	public Map<String, String> getPropertys()
	{
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("userId", userId);
		map.put("platformUserId", platformUserId);
		map.put("token", token);
		map.put("platformId", platformId + "");
		map.put("appId", appId + "");
		
		if (extend != null)
		{
			map.put("extend", extend.toString());
		}
		else
		{
			map.put("extend", null);
		}
		
		if (-1 != groupId)
		{
			map.put("groupId", groupId + "");
		}
		
		if (mediaId != null)
		{
			map.put("mdid", mediaId);
		}
		
		return map;
	}
}
