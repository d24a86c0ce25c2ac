/*
 * Static UI helpers: a toast, an external browser launch, and an in-game WebView dialog.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.s.core.language.SLanguage;

/**
 * 工具类
 */
public final class SUtils
{
	/**
	 * 可在任意线程调用，提示显示在主线程
	 */
	public static void showToast(final Context context, final String message)
	{
		// Because the toast is posted, it appears after this call has returned, not during it.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void openURL(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if(!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 在游戏内的网页窗口打开网址(网页支付)
	 */
	public static void openWebView(Activity activity, String url)
	{
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigation inside this WebView instead of handing links
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		// The dialog's only button is cancel, which dismisses it.
		new AlertDialog.Builder(activity)
				.setView(webView)
				.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), null)
				.show();
	}
}
