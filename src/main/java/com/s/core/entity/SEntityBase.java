/*
 * Base for entities that expose their fields as a string map through getPropertys.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * 实体父类
 */
public abstract class SEntityBase
{
	public SEntityBase()
	{}

	/**
	 * 子类从map中读取自己的字段
	 */
	public SEntityBase(Map<String, String> map)
	{}

	/**
	 * 实体的属性，回调给游戏时使用
	 */
	public abstract Map<String, String> getPropertys();
}
