/*
 * Base plugin that keeps the Activity passed to init and offers empty lifecycle hooks for
 * subclasses to override. getActivity returns null until init has run. The hooks are protected, so
 * SPluginManager, which is in the same package, can call them.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 插件父类<br>
 * 模块通过反射调用插件的公开方法，生命周期由SPluginManager转发
 */
public abstract class SPlugin
{
	private Activity activity;

	public void init(Activity activity)
	{
		this.activity = activity;
	}

	public Activity getActivity()
	{
		return activity;
	}

	protected void onPause() {}

	protected void onResume() {}

	protected void onDestroy() {}

	protected void onStart() {}

	protected void onRestart() {}

	protected void onStop() {}

	protected void onConfigurationChanged(Configuration newConfig) {}

	protected void onWindowFocusChanged(boolean hasFocus) {}

	protected void onSaveInstanceState(Bundle outState) {}

	protected void onBackPressed() {}

	protected void onNewIntent(Intent intent) {}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	protected void release() {}
}
