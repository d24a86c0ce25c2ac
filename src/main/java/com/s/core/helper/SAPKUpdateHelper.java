/*
 * Downloads the update package from updateInfo.url to the given file path on a new background
 * thread while a non-cancelable horizontal progress dialog counts 0 to 100. Progress updates,
 * dismissal and the follow-up all run on the main thread through one Handler. On success the
 * system package installer opens for the file; on any exception the error is logged and shown in a
 * toast.
 */
package com.s.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.language.SLanguage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 游戏内下载更新包，下载完成后打开安装界面
 */
public final class SAPKUpdateHelper
{
	public static void downloadAPK(final Context context, final String file, final SAppUpdateInfo updateInfo)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(SLanguage.getInstance().getLocalizedString("loading"));
		dialog.setCancelable(false);
		// Progress is a percentage, so the maximum is 100 whatever the file size.
		dialog.setMax(100);
		dialog.show();

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(updateInfo.url).openConnection();
					// getContentLength gives -1 when the server sends no length; the bar then
					// stays at 0.
					int total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int read, done = 0;
					while((read = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, read);
						done += read;
						// Multiplying as long avoids int overflow on large files; e.g. 5,000,000
						// of 20,000,000 bytes gives 25.
						final int progress = total > 0 ? (int) (done * 100L / total) : 0;
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								dialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					// Dismissal and install are posted only after both streams close, so the
					// installer gets the finished file.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							dialog.dismiss();
							install(context, file);
						}
					});
				}
				catch (final Exception e)
				{
					SLog.e("更新包下载失败，" + e);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							dialog.dismiss();
							SUtils.showToast(context, e.toString());
						}
					});
				}
			}
		}).start();
	}

	private static void install(Context context, String file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
		// Lets the install screen start even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
