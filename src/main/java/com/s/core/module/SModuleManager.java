/*
 * Registry of modules in registration order; register skips a module already present by equals,
 * and getModule returns the earliest-registered one of the asked type, or null.
 */
package com.s.core.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块管理
 */
public final class SModuleManager
{
	private static SModuleManager instance;

	private List<SModule> modules = new ArrayList<SModule>();

	public static SModuleManager getInstance()
	{
		if(instance == null)
		{
			instance = new SModuleManager();
		}
		return instance;
	}

	private SModuleManager()
	{}

	public void register(SModule module)
	{
		if(!modules.contains(module))
		{
			modules.add(module);
		}
	}

	/**
	 * 返回第一个属于该类型的模块，没有时返回null
	 */
	public <T> T getModule(Class<T> type)
	{
		for(SModule module : modules)
		{
			if(type.isInstance(module))
			{
				return type.cast(module);
			}
		}
		return null;
	}
}
