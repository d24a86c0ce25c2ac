/*
 * Holds a game character's details built from a map of strings, and serves as the base of
 * SPayInfo. The constructor parses the numeric entries, and getPropertys writes every field back
 * to a fresh map, which subclasses extend with their own keys.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息构造类
 *
 */
public class SRoleInfo extends SEntityBase
{
	/**
	 * 角色id
	 */
	public String roleId;
	
	/**
	 * 角色名
	 */
	public String roleName;
	
	/**
	 * 角色等级
	 */
	public int roleLevel;
	
	/**
	 * 角色VIP等级
	 */
	public int roleVipLevel;
	
	/**
	 * zoneId
	 */
	public String zoneId;
	
	/**
	 * 游戏区服
	 */
	public String zoneName;
	
	/**
	 * 角色余额
	 */
	public float balance;
	
	/**
	 * 是不是新角色
	 */
	public boolean isNewRole;
	
	/**
	 * 工会名字
	 */
	public String partyName;
	
	/**
	 * 构造函数
	 * 
	 * @param map
	 */
	public SRoleInfo(Map<String, String> map)
	{
		super(map);
		
		roleId = map.get("roleId");
		roleName = map.get("roleName");
		// roleLevel, roleVipLevel and balance are required. A missing or non-numeric value throws
		// from the parse call, so the object is never built.
		roleLevel = Integer.parseInt(map.get("roleLevel"));
		roleVipLevel = Integer.parseInt(map.get("roleVipLevel"));
		zoneId = map.get("zoneId");
		zoneName = map.get("zoneName");
		
		balance = Float.parseFloat(map.get("balance"));
		
		// isNewRole is optional. "1" gives true, while a missing key or any other number leaves it
		// false.
		if (map.get("isNewRole") != null)
		{
			isNewRole = (1 == Integer.parseInt(map.get("isNewRole")));
		}
		
		partyName = map.get("partyName");
	}
	
	@Override
	public String toString()
	{
		return getPropertys().toString();
	}
	
	@Override
	public Map<String, String> getPropertys()
	{
		// A new map is built on each call, so callers and subclasses can add keys without changing
		// this object.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleLevel", roleLevel + "");
		map.put("roleVipLevel", roleVipLevel + "");
		map.put("zoneId", zoneId);
		map.put("zoneName", zoneName);
		map.put("balance", balance + "");
		// The flag is written as "true" or "false" rather than as the "1" the constructor reads.
		map.put("isNewRole", isNewRole + "");
		map.put("partyName", partyName);
		
		return map;
	}
}
