/*
 * Singleton that creates plugins by reflection from a fixed list of class names, keyed by array
 * index as the tag. It forwards each lifecycle call and release to every created plugin. A
 * LinkedHashMap keeps the loop order the same as the order in which plugins were created.
 * loadPlugins can run again and fills only the tags still missing, so a class that failed to load
 * is tried again.
 */
package com.s.core.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件管理：按标记创建并保存插件，并把生命周期转发给它们
 */
public final class SPluginManager
{
	/** 插件标记对应的插件类：0 平台，1 分享 */
	private static final String[] PLUGIN_CLASSES = {
		"com.s.plugin.platform.SPlatformWrapper",
		"com.s.plugin.share.SShareWrapper"
	};

	private static SPluginManager instance;

	private Map<Integer, SPlugin> plugins = new LinkedHashMap<Integer, SPlugin>();

	public static SPluginManager getInstance()
	{
		if(instance == null)
		{
			instance = new SPluginManager();
		}
		return instance;
	}

	private SPluginManager()
	{}

	/**
	 * 创建插件，已创建的标记不再创建
	 */
	public void loadPlugins()
	{
		// The array index is the tag, so reordering PLUGIN_CLASSES changes which tag maps to which
		// plugin.
		for(int tag = 0; tag < PLUGIN_CLASSES.length; tag++)
		{
			if(plugins.containsKey(tag)) continue;
			try
			{
				// newInstance needs a public no-argument constructor; a missing class, a failing
				// constructor or a class that is not an SPlugin throws here, is logged, and leaves
				// that tag empty.
				plugins.put(tag, (SPlugin) Class.forName(PLUGIN_CLASSES[tag]).newInstance());
			}
			catch (Exception e)
			{
				SLog.e("插件创建失败：" + PLUGIN_CLASSES[tag] + " " + e);
			}
		}
	}

	public SPlugin getPluginByTag(int tag)
	{
		// Returns null for a tag that was never loaded or that failed to load.
		return plugins.get(tag);
	}

	public Collection<SPlugin> getPlugins()
	{
		// This is a live view of the map's values, not a copy, so it changes as plugins load.
		return plugins.values();
	}

	public void release()
	{
		// release does not empty the map, so the same plugins stay and receive later calls.
		for(SPlugin plugin : plugins.values()) plugin.release();
	}

	public void onPause()
	{
		for(SPlugin plugin : plugins.values()) plugin.onPause();
	}

	public void onResume()
	{
		for(SPlugin plugin : plugins.values()) plugin.onResume();
	}

	public void onDestroy()
	{
		for(SPlugin plugin : plugins.values()) plugin.onDestroy();
	}

	public void onStart()
	{
		for(SPlugin plugin : plugins.values()) plugin.onStart();
	}

	public void onRestart()
	{
		for(SPlugin plugin : plugins.values()) plugin.onRestart();
	}

	public void onStop()
	{
		for(SPlugin plugin : plugins.values()) plugin.onStop();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		for(SPlugin plugin : plugins.values()) plugin.onConfigurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		for(SPlugin plugin : plugins.values()) plugin.onWindowFocusChanged(hasFocus);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		for(SPlugin plugin : plugins.values()) plugin.onSaveInstanceState(outState);
	}

	public void onBackPressed()
	{
		for(SPlugin plugin : plugins.values()) plugin.onBackPressed();
	}

	public void onNewIntent(Intent intent)
	{
		for(SPlugin plugin : plugins.values()) plugin.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for(SPlugin plugin : plugins.values()) plugin.onActivityResult(requestCode, resultCode, data);
	}
}
