/*
 * Drives AppActivity's bridge methods as Lua does and checks what Lua receives as "handle <-
 * value" and "release handle" lines. Anti-addiction queries answer 2 when the server has it off.
 * With it on, a logged-in user must pass the real-name dialog, whose name and ID number go to the
 * certification endpoint, before Lua gets 1. Share tests read the Facebook intent started for
 * result and answer it: success reaches handle 7, and failures reach handle 8 with a message.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.run.ApiServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Anti-addiction query with the real-name dialog, and sharing to Facebook. */
public class AntiAddictionShareTest extends AppTestBase {

	/**
	 * Request code the share intent is started with, as the link test asserts; results are fed
	 * back under it.
	 */
	private static final int SHARE_REQUEST = 64207;

	private void login() throws Exception {
		startAndLogin();
		// Drops the init and login traffic so that each test asserts only its own Lua calls.
		Cocos2dxLuaJavaBridge.calls.clear();
		while (shared() != null) {
			// Drops the permission request, so that shared() sees only what a share starts.
		}
	}

	private void share(int socialId, String imageLocalPath, String linkURL) throws Exception {
		// Handles 7 and 8 take success and failure, then come the social id, title "Title" and
		// text "Hello there". Every other argument is blank except imageLocalPath and linkURL, and
		// empty strings count as missing when the share content is built.
		call("sdkFBShare", 7, 8, socialId, "Title", "Hello there", "", "", "", imageLocalPath, "", "", "", linkURL, "");
	}

	private ShadowActivity.IntentForResult shared() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private EditText field(int index) {
		// Takes the index-th child of the custom view's first child: 0 is the name field and 1 the
		// ID field.
		return (EditText) ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(index);
	}

	@Test
	public void queryReportsTwoWhenAntiAddictionIsOff() throws Exception {
		login();
		call("sdkAntiAddictionQuery", 5, 6);
		assertEquals(Arrays.asList("5 <- 2", "release 5", "release 6"), lua());
		assertNull(dialog());
	}

	@Test
	public void newAccountIsCertifiedThroughTheDialog() throws Exception {
		startServer("--anti-addiction");
		login();
		call("sdkAntiAddictionQuery", 5, 6);
		AlertDialog certification = dialog();
		assertEquals("Real-name verification", shadowOf(certification).getTitle());

		field(0).setText("Ann");
		tap(AlertDialog.BUTTON_POSITIVE);
		// With only a name, the positive button shows this toast, keeps the same dialog open and
		// sends nothing to the server or to Lua.
		assertEquals("Please enter your name and ID number", latestToast());
		assertSame(certification, dialog());
		assertTrue(received("certification").isEmpty());
		assertTrue(lua().isEmpty());

		field(1).setText("110101199003070000");
		tap(AlertDialog.BUTTON_POSITIVE);
		ApiServer.Received request = received("certification").get(0);
		// The uid sent is the first comma-separated field of sdkGetUserMsg.
		assertEquals(((String) call("sdkGetUserMsg")).split(",")[0], request.params.get("uid"));
		assertEquals("Ann", request.params.get("name"));
		assertEquals("110101199003070000", request.params.get("idcard"));
		assertEquals(Arrays.asList("5 <- 1", "release 5", "release 6"), lua());
		assertNull(dialog());
	}

	@Test
	public void linkShareReachesLuaOkAndACancelledOneLuaFail() throws Exception {
		login();
		share(1, "", "https://example.org/p");
		ShadowActivity.IntentForResult started = shared();
		assertEquals(SHARE_REQUEST, started.requestCode);
		assertEquals("com.facebook.SHARE", started.intent.getAction());
		assertEquals("https://example.org/p", started.intent.getDataString());
		// With a linkURL, the text and not the title becomes the quote.
		assertEquals("Hello there", started.intent.getStringExtra("quote"));
		// -1 is RESULT_OK; the postId extra comes back as post_id in the success map.
		result(SHARE_REQUEST, -1, "postId=p42");
		assertEquals(3, lua().size());
		assertTrue(lua().get(0), lua().get(0).matches("7 <- 1,\\{.*social_id=1.*\\}"));
		assertTrue(lua().get(0).contains("post_id=p42"));
		assertEquals(Arrays.asList("release 7", "release 8"), lua().subList(1, 3));

		Cocos2dxLuaJavaBridge.calls.clear();
		share(1, "", "https://example.org/p");
		// 0 is RESULT_CANCELED, which ends as the "share canceled" failure on handle 8.
		result(SHARE_REQUEST, 0);
		assertEquals(Arrays.asList("8 <- {social_id=1, message=share canceled}", "release 7", "release 8"), lua());
	}

	@Test
	public void queryWaitsForALoginAndReportsAKnownStatusWithoutTheDialog() throws Exception {
		startServer("--anti-addiction");
		startAndInit();
		Cocos2dxLuaJavaBridge.calls.clear();
		call("sdkAntiAddictionQuery", 5, 6);
		assertTrue(lua().isEmpty());
		assertNull(dialog());

		call("sdkLogin", 5, 6, 7, 8);
		tap(AlertDialog.BUTTON_POSITIVE);
		call("sdkAntiAddictionQuery", 5, 6);
		field(0).setText("Ann");
		field(1).setText("110101199003070000");
		tap(AlertDialog.BUTTON_POSITIVE);
		// Logging out and back in as the same guest keeps the certified status, so the last query
		// answers 1 with no dialog and no second certification request.
		call("sdkLogout");
		tap(AlertDialog.BUTTON_POSITIVE);
		Cocos2dxLuaJavaBridge.calls.clear();
		call("sdkAntiAddictionQuery", 5, 6);
		assertEquals(Arrays.asList("5 <- 1", "release 5", "release 6"), lua());
		assertNull(dialog());
		assertEquals(1, received("certification").size());
	}

	@Test
	public void photoIsSharedFromTheLocalPathWithTheTextAsCaption() throws Exception {
		login();
		share(1, "/sdcard/shot.png", "");
		Intent intent = shared().intent;
		assertEquals("file:///sdcard/shot.png", intent.getDataString());
		assertEquals("/sdcard/shot.png", intent.getStringExtra("photo"));
		assertEquals("Hello there", intent.getStringExtra("caption"));
		assertEquals("100000000000001", intent.getStringExtra("app_id"));
	}

	@Test
	public void shareFailsWithoutContentForAnUnknownSocialIdAndOnAnError() throws Exception {
		login();
		// Both paths are empty, so there is no share content and no intent starts.
		share(1, "", "");
		assertNull(shared());
		assertFailed("share data needs linkURL or imageLocalPath");

		share(2, "", "https://example.org/p");
		assertNull(shared());
		assertFailed("no share settings for social_id 2");

		share(1, "", "https://example.org/p");
		// RESULT_OK with an error extra ends in onError, whose message becomes the failure
		// message.
		result(SHARE_REQUEST, -1, "error=network down");
		assertFailed("network down");
	}

	/** Lua got only the fail call with this message, and both handles were released. */
	private void assertFailed(String message) {
		assertEquals(3, lua().size());
		assertTrue(lua().get(0), lua().get(0).startsWith("8 <- {") && lua().get(0).contains("message=" + message));
		assertEquals(Arrays.asList("release 7", "release 8"), lua().subList(1, 3));
		Cocos2dxLuaJavaBridge.calls.clear();
	}
}
