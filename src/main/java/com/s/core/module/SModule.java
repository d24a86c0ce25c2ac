/*
 * Relays a module's callbacks to one SYSDKListener and reaches the module's plugin through
 * reflection. Callbacks that arrive while no listener is set are queued in callBackCaches. They
 * are replayed in order when setListener receives a non-null listener, or just before the next
 * callback is delivered. The subclass's getTag is mapped by getPluginTag to the tag used to look
 * up the plugin from SPluginManager, and that lookup is repeated on every call. The other methods
 * find public methods on the plugin's class by name and invoke them, printing and swallowing
 * reflection exceptions.
 */
package com.s.core.module;

import com.s.core.entity.SCallBackCache;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;
import com.sy.framework.SYSDKListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模块父类
 *
 */
public abstract class SModule 
{
	protected static final int MODULE_PLATFORM  = 0;
	protected static final int MODULE_SHARE     = 1;
	
	/**
	 * Null until setListener is called with a listener; while null, every _callback is queued
	 * instead of delivered.
	 */
	private SYSDKListener listenner;
	private List<SCallBackCache> callBackCaches = new ArrayList<SCallBackCache>();
	
	/**
	 * 获取模块对应的插件标记
	 * @return
	 */
	protected abstract int getTag();
	
	/**
	 * 设置模块监听 <br>
	 * <b>Note:</b><br> 
	 * 因为异步操作，模块中回调可能会发生在监听未设置之前。<br>
	 * 如果发生此类情况，模块内部会做好缓存。<br>
	 * 一旦此处设置了监听，缓存的回调就转发给监听。保证不会丢失。
	 * @param listenner
	 */
	public void setListener(SYSDKListener listenner)
	{
		this.listenner = listenner;
		if (this.listenner != null) runCallBackCaches();
	}

	/**
	 * Delivers queued callbacks in the order they were added, then clears the queue so none is
	 * delivered twice.
	 */
	private void runCallBackCaches()
	{
		if(callBackCaches != null && callBackCaches.size() > 0)
		{
			for(SCallBackCache cache : callBackCaches)
			{
				listenner.onCallBack(cache.action, cache.result);
			}
			callBackCaches.clear();
		}
	}
	
	/**
	 * 内部回调<br>子模块通过此方法回调给sdk管理器<br>此方法不对外，应只供子模块使用
	 */
	public void _callback(int action, Map<String, String> result)
	{
		if(listenner == null)
		{
			callBackCaches.add(new SCallBackCache(action, result));
		}
		else
		{
			// Flushing first keeps earlier queued callbacks ahead of this one, preserving the
			// order in which they arrived.
			runCallBackCaches();
			listenner.onCallBack(action, result);
		}
	}
	
	/**
	 * Maps MODULE_PLATFORM to 0 and MODULE_SHARE to 1; any other tag yields -1, which is passed to
	 * getPluginByTag unchanged.
	 */
	private int getPluginTag()
	{
		switch (getTag()) 
		{
		case MODULE_PLATFORM:
			return 0;
		case MODULE_SHARE:
			return 1;
		}
		return -1;
	}
	
	/**
	 * 判断平台插件中是否实现某方法
	 * @param name 方法名
	 * @return 是否实现
	 */
	public boolean isFunctionSupported(String name)
	{
		SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
		if(plugin != null)
		{
			try 
			{
				// getMethod(name) matches only a public method with no parameters, inherited ones
				// included. A missing method throws NoSuchMethodException rather than returning
				// null, so that case ends in the catch and returns false.
				return plugin.getClass().getMethod(name) != null;
			} 
			catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 判断平台插件中是否实现某方法(用于有方法重载的情况)
	 * @param name 方法名称
	 * @param parameterTypes 参数列表
	 * @return 是否实现
	 */
	public boolean isFunctionSupported(String name, Class<?>... parameterTypes)
	{
		return getMethod(name, parameterTypes) != null;
	}
	
	/**
	 * 调用平台插件中的方法
	 */
	public void callFunction(String name)
	{
		// The plugin is looked up twice, once inside isFunctionSupported and again here, so this
		// call resolves the plugin afresh.
		if(isFunctionSupported(name))
		{
			SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
			if(plugin != null)
			{
				try 
				{
					plugin.getClass().getMethod(name).invoke(plugin);
				} 
				catch (NoSuchMethodException e) 
				{
					e.printStackTrace();
				} catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				} catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				} catch (InvocationTargetException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取指定Method
	 * @param name 方法名称
	 * @param parameterTypes 参数列表
	 */
	public Method getMethod(String name, Class<?>... parameterTypes)
	{
		SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
		if(plugin != null)
		{
			try 
			{
				return plugin.getClass().getMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 调用method
	 * @param method
	 * @param parameters
	 */
	public void callFunction(Method method, Object... parameters)
	{
		// A null method does nothing. The method should come from getMethod so that it belongs to
		// the class of the plugin looked up below; invocation errors are printed and not rethrown.
		if(method != null)
		{
			SPlugin plugin = SPluginManager.getInstance().getPluginByTag(getPluginTag());
			try {
				method.invoke(plugin, parameters);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
