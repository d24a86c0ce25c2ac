package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.s.plugin.platform.entity.SLoginVerify;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The login reply's parsing and SLoginVerifyHandler's branches, with the server's replies set here. */
public class LoginVerifyTest extends AppTestBase {

	/**
	 * The user block appended to non-zero errno replies; loggedIn looks for its uid u1, token t1
	 * and pfid 3 in callback 5's answer.
	 */
	private static final String USER = "\"data\":{\"uid\":\"u1\",\"puid\":\"p1\",\"pfid\":3,\"token\":\"t1\"}";

	/**
	 * An instance field, and JUnit makes a new instance for each test, so it is null until the
	 * test's first serve call and then reused.
	 */
	private HttpServer canned;
	/**
	 * volatile because the HttpServer's handler thread reads it while the test thread swaps it
	 * between logins.
	 */
	private volatile String reply;

	/** Stops the API server stand-in and answers every request with the reply set, and an APK body for *.apk. */
	private void serve(String body) throws IOException {
		// Set before the early return, so a later call only changes the answer and keeps the
		// running server.
		reply = body;
		if (canned != null) return;
		server.stop();
		canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		canned.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Paths ending in .apk get the fixed body APK, so the in-app update download has
				// bytes to write. Every other path gets reply, which is read again on each
				// request.
				byte[] bytes = (exchange.getRequestURI().getPath().endsWith(".apk") ? "APK" : reply).getBytes("UTF-8");
				// A positive length makes the response a fixed-length body rather than a chunked
				// one.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		canned.start();
	}

	@After
	public void stopCanned() {
		// Stops at once so the next test can bind port 80 again; tests that never called serve
		// leave it null.
		if (canned != null) canned.stop(0);
	}

	private void login() throws Exception {
		// Callback ids 5 to 8 go to Lua; 5 receives the user and 6 a failure, as the asserts below
		// show.
		call("sdkLogin", 5, 6, 7, 8);
		tap(AlertDialog.BUTTON_POSITIVE);
	}

	private boolean loggedIn() {
		// Callback 5's line joins uid, token and pfid with commas, u1,t1,3 from USER.
		return lua().contains("5 <- u1,t1,3");
	}

	@Test
	public void loginRepliesAreParsed() {
		// errno 0: the user comes from data, and realNameStatus is expected to stay 0 while the
		// other flags read 1.
		SLoginVerify normal = new SLoginVerify("{\"errno\":0,\"data\":{\"uid\":\"u1\",\"puid\":\"p1\",\"pfid\":3,\"token\":\"t1\","
				+ "\"anti_addiction\":1,\"show_certification\":1,\"is_holiday\":1,\"sdk\":{\"k\":1},"
				+ "\"activate\":{\"status\":1,\"title\":\"T\",\"message\":\"M\",\"ok_btn_text\":\"OK\",\"url\":\"http://a\"}}}");
		assertEquals("u1", normal.user.userId);
		assertEquals("p1", normal.user.platformUserId);
		assertEquals(3, normal.user.platformId);
		assertEquals(1, normal.antiAddictionEnabledStatus);
		assertEquals(1, normal.showCertification);
		assertEquals(0, normal.realNameStatus);
		assertEquals(1, normal.isHoliday);
		assertEquals(1, normal.jsonSDK.optInt("k"));
		assertEquals(1, normal.activate.status);
		assertEquals("M", normal.activate.message);
		assertEquals("http://a", normal.activate.url);

		// errno 30002 is not a success, yet the user block is still parsed. The | in errmsg
		// becomes a line break in the update content, and open_type 1 maps to OPEN_TYPE_IN_APP.
		SLoginVerify update = new SLoginVerify("{\"errno\":30002,\"errmsg\":\"New|version\",\"is_update_by_self\":1,"
				+ "\"open_type\":1,\"vcode\":2,\"vname\":\"1.1\",\"updateurl\":\"http://u\",\"isforce\":1," + USER + "}");
		assertFalse(update.success);
		assertTrue(update.isUpdateBySelf);
		assertEquals(SLoginVerify.OPEN_TYPE_IN_APP, update.openType);
		assertEquals("New\nversion", update.appUpdateInfo.content);
		assertEquals("http://u", update.appUpdateInfo.url);
		assertTrue(update.appUpdateInfo.isForce);
		assertEquals("u1", update.user.userId);

		// errno 40000: popout_type 1 gives showMessageBox true, and cancel_act and dl_url fill the
		// protect entry.
		SLoginVerify protect = new SLoginVerify("{\"errno\":40000,\"popout_type\":1,\"cancel_act\":2,\"dl_url\":\"http://dl\"," + USER + "}");
		assertTrue(protect.platformProtect.showMessageBox);
		assertEquals(2, protect.platformProtect.cancelAction);
		assertEquals("http://dl", protect.platformProtect.downloadURL);

		// errno 30001 keeps only the message; user stays null even though the reply carries a data
		// block.
		SLoginVerify refused = new SLoginVerify("{\"errno\":30001,\"errmsg\":\"limit\"," + USER + "}");
		assertNull(refused.user);
		assertEquals("limit", refused.message);
	}

	@Test
	public void failedRequestOffersARetry() throws Exception {
		startAndInit();
		// With no server answering, the login request fails and the dialog's positive button reads
		// Retry.
		server.stop();
		login();
		assertEquals("Retry", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The server is restarted before the Retry tap, so only the retried request is received
		// and the last Lua line is callback 5's user.
		server.start();
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, received("login").size());
		assertTrue(lua().toString(), lua().get(lua().size() - 1).startsWith("5 <- u"));
	}

	@Test
	public void loginLimitShowsTheServersMessage() throws Exception {
		startAndInit();
		// An errno 30001 reply: its errmsg becomes the dialog text, OK is the only way on, and no
		// user reaches Lua.
		serve("{\"errno\":30001,\"errmsg\":\"Too many logins\"}");
		login();
		assertEquals("Too many logins", dialogMessage());
		assertEquals("OK", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(loggedIn());
	}

	@Test
	public void platformProtectFollowsItsCancelAction() throws Exception {
		startAndInit();
		// popout_type 0 and cancel_act 0 still show the message on this first login, and its
		// negative button lets the login finish.
		serve("{\"errno\":40000,\"errmsg\":\"Protected\",\"popout_type\":0,\"cancel_act\":0,\"dl_url\":\"http://dl\"," + USER + "}");
		login();
		assertEquals("Protected", dialogMessage());
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(loggedIn());

		// Shown once: the next login with popout_type 0 and cancel action 0 goes straight through.
		org.cocos2dx.lib.Cocos2dxLuaJavaBridge.calls.clear();
		call("sdkLogout");
		tap(AlertDialog.BUTTON_POSITIVE);
		assertTrue(loggedIn());

		// Cancel action 1 fails with a token timeout, which logs in again once.
		reply = "{\"errno\":40000,\"errmsg\":\"Protected\",\"popout_type\":1,\"cancel_act\":1,\"dl_url\":\"http://dl\"," + USER + "}";
		call("sdkLogout");
		tap(AlertDialog.BUTTON_POSITIVE);
		tap(AlertDialog.BUTTON_NEGATIVE);
		// The Login title shows that a fresh login dialog is open after the token timeout.
		assertEquals("Login", shadowOf(dialog()).getTitle());

		// The positive button fails the login and opens the download page.
		tap(AlertDialog.BUTTON_POSITIVE);
		// Two positive taps, the Login dialog's and then the protect dialog's: callback 6 gets
		// code 1 and the dl_url page is opened.
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://dl", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(lua().toString(), lua().get(lua().size() - 1).startsWith("6 <- code=1, message="));

		// Once shown, popout_type 0 follows cancel action 1 too: the token timeout logs in again.
		reply = reply.replace("\"popout_type\":1", "\"popout_type\":0");
		call("sdkLogout");
		tap(AlertDialog.BUTTON_POSITIVE);
		// No protect dialog was tapped here; the token timeout alone leads back to the Login
		// dialog.
		assertEquals("Login", shadowOf(dialog()).getTitle());
	}

	@Test
	public void newVersionUpdatesByBrowserOrInAppOrIsSkipped() throws Exception {
		startAndInit();
		// %d is open_type: 0 opens updateurl in a browser and 1 downloads it in the app, while
		// isforce 0 allows skipping.
		String update = "{\"errno\":30002,\"errmsg\":\"New version\",\"is_update_by_self\":1,\"open_type\":%d,"
				+ "\"vcode\":2,\"vname\":\"1.1\",\"updateurl\":\"http://api.sdk.example/u.apk\",\"isforce\":0," + USER + "}";
		serve(String.format(update, 0));
		login();
		assertEquals("Update now", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		tap(AlertDialog.BUTTON_POSITIVE);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://api.sdk.example/u.apk", browser.getDataString());

		// Changing reply is enough because the canned server is already running.
		reply = String.format(update, 1);
		login();
		tap(AlertDialog.BUTTON_POSITIVE);
		// The install intent is started from the application, so it is read from the application's
		// shadow rather than the activity's.
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("/SDownload/hzxjy_update.apk"));
		// The saved file holds APK, the canned .apk body, so the download wrote the server's
		// bytes.
		assertEquals("APK", new String(java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath()), "UTF-8"));

		login();
		// The negative button on a non-forced update skips it, and the login goes through.
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(loggedIn());
	}
}
