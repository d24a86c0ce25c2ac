/*
 * Static forwarders that pass each Activity lifecycle callback, with its argument unchanged, to
 * the SPluginManager singleton, so the host activity needs only one call per callback.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.SPluginManager;

/**
 * 把Activity的生命周期转发给所有插件
 */
public final class SPluginWrapper
{
	public static void onPause()
	{
		SPluginManager.getInstance().onPause();
	}

	public static void onResume()
	{
		SPluginManager.getInstance().onResume();
	}

	public static void onDestroy()
	{
		SPluginManager.getInstance().onDestroy();
	}

	public static void onStart()
	{
		SPluginManager.getInstance().onStart();
	}

	public static void onRestart()
	{
		SPluginManager.getInstance().onRestart();
	}

	public static void onStop()
	{
		SPluginManager.getInstance().onStop();
	}

	public static void onConfigurationChanged(Configuration newConfig)
	{
		SPluginManager.getInstance().onConfigurationChanged(newConfig);
	}

	public static void onWindowFocusChanged(boolean hasFocus)
	{
		SPluginManager.getInstance().onWindowFocusChanged(hasFocus);
	}

	public static void onSaveInstanceState(Bundle outState)
	{
		SPluginManager.getInstance().onSaveInstanceState(outState);
	}

	public static void onBackPressed()
	{
		SPluginManager.getInstance().onBackPressed();
	}

	public static void onNewIntent(Intent intent)
	{
		SPluginManager.getInstance().onNewIntent(intent);
	}

	/**
	 * Share results travel this route: SShareWrapper hands them to its Facebook callback manager
	 * only while a share is pending, and the tests feed share and sign-in results in through the
	 * activity's onActivityResult.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		SPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
