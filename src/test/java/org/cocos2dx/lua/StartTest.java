/*
 * Starts the app with storage granted or denied and checks the outcome, then queries config,
 * device info, URL opening and full screen through the Lua bridge.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;

/** The app's start and the device and config queries Lua makes. */
public class StartTest extends AppTestBase {

	@Test
	public void startWithStorageGrantedKeepsRunning() {
		// true grants storage; the crash reporter got the same id that getConfBuglyId returns.
		start(true);
		assertFalse(activity.isFinishing());
		assertEquals("bugly id from WushuangDefaultMsg.txt", "a1b2c3d4e5", com.tencent.bugly.crashreport.CrashReport.initAppId);
	}

	@Test
	public void startWithStorageDeniedOpensAppSettingsAndFinishes() {
		start(false);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Other intents started at launch are skipped until the app-details settings intent turns
		// up.
		while (intent != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// The settings page is opened for this app's own package.
		assertEquals("package:org.cocos2dx.lua", intent.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nativeConfigComesFromManifestAndAssetFile() throws Exception {
		start(true);
		assertEquals("1.0.0", call("getConfNative", "versionApp"));
		assertEquals("1", call("getConfNative", "versionBuild"));
		assertEquals("1.0.3", call("getConfNativeV"));
		assertEquals("a1b2c3d4e5", call("getConfBuglyId"));
		// An unknown key gives an empty string, not null.
		assertEquals("", call("getConfNative", "nosuchkey"));
	}

	@Test
	public void deviceInfoHasSixFields() throws Exception {
		start(true);
		// The -1 limit keeps trailing empty fields, so the count is exactly 6.
		String[] fields = ((String) call("getPhoneMsgForLua")).split(",", -1);
		assertEquals(6, fields.length);
		assertEquals("", fields[0]);
		assertEquals(Build.MODEL, fields[1]);
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), fields[2]);
		// Field 3 is the screen size, width x height.
		assertTrue(fields[3].matches("\\d+x\\d+"));
		assertTrue(call("isWifi").equals("true") || call("isWifi").equals("false"));
		assertTrue((Integer) call("getAvailableMem") >= 0);
		assertTrue((Integer) call("getUseMem") >= 0);
		assertEquals("0.0.0.0", call("getLocalIpAddress"));
	}

	@Test
	public void openURLStartsTheBrowser() throws Exception {
		start(true);
		// The bridge answers "true" as a string.
		assertEquals("true", call("sendMsgToOpenURL", "https://example.org/x"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/x", intent.getDataString());
	}

	@Test
	public void showFullScreenHidesTheBars() throws Exception {
		start(true);
		// Cleared first, so the assert proves showFullScreen set the flags.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		call("showFullScreen");
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// The mask compares only these three bits and ignores any others that are set.
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE,
				flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE));
	}
}
