/*
 * Tests of login through AppActivity's bridge. The login dialog's positive, negative and neutral
 * buttons pick the guest, Google and Facebook paths, and the test API server records each login
 * request. Handle 5 gets a comma-separated user string ending in 1, 2 or 3 for these paths.
 * Logout, activation codes and the retry after a verify timeout are checked as well.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.s.core.entity.SError;
import com.s.core.plugin.SPluginManager;
import com.s.plugin.platform.base.SBasePlatform;

import org.cocos2dx.lua.run.ApiServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Login from each source, account switch and the user queries. */
public class LoginTest extends AppTestBase {

	/** The Lua values of handle 5, the login success function. */
	private List<String> logins() {
		List<String> values = new ArrayList<String>();
		// substring(5) drops the "5 <- " prefix: "5 <- u1,ab,1" gives "u1,ab,1".
		for (String call : lua()) if (call.startsWith("5 <- ")) values.add(call.substring(5));
		return values;
	}

	private ShadowActivity.IntentForResult startedForResult() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void guestLoginHandsTheServersUserToLua() throws Exception {
		startAndLogin();
		ApiServer.Received login = received("login").get(0);
		assertEquals("heitao", login.params.get("from"));
		assertEquals(1, logins().size());
		// The user string is u plus digits, then lowercase hex, then 1 for a guest.
		assertTrue(logins().get(0).matches("u\\d+,[0-9a-f]+,1"));
		// sdkIslogined answers with the text "true", not a boolean.
		assertEquals("true", call("sdkIslogined"));
		assertEquals(logins().get(0), call("sdkGetUserMsg"));
		assertTrue(sdkLog().contains("appsflyer_event_onRegister"));
		assertTrue(sdkLog().contains("appsflyer_event_onLogin"));
	}

	@Test
	public void googleLoginNeedsAnIdToken() throws Exception {
		startAndInit();
		call("sdkLogin", 5, 6, 7, 8);
		tap(AlertDialog.BUTTON_NEGATIVE);
		// The negative button starts Google sign-in for result under request code 1001.
		ShadowActivity.IntentForResult signIn = startedForResult();
		assertEquals(1001, signIn.requestCode);
		// Without an idToken extra the result is dropped: there is no login request and nothing
		// for Lua.
		result(1001, -1, "email=a@example.org");
		assertTrue(logins().isEmpty());
		assertTrue(received("login").isEmpty());

		result(1001, -1, "email=a@example.org", "idToken=t1");
		ApiServer.Received login = received("login").get(0);
		assertEquals("google", login.params.get("from"));
		assertEquals("a@example.org", login.params.get("account_name"));
		assertEquals("t1", login.params.get("id_token"));
		assertTrue(logins().get(0).endsWith(",2"));
	}

	@Test
	public void facebookLoginSucceedsOnlyWithAResult() throws Exception {
		startAndInit();
		call("sdkLogin", 5, 6, 7, 8);
		tap(AlertDialog.BUTTON_NEUTRAL);
		// The Facebook request code is read from the started intent, not fixed here.
		int requestCode = startedForResult().requestCode;
		// A canceled result (0) ends without a login.
		result(requestCode, 0);
		assertTrue(logins().isEmpty());

		call("sdkLogin", 5, 6, 7, 8);
		tap(AlertDialog.BUTTON_NEUTRAL);
		result(requestCode, -1, "token=ft", "id=9", "name=Ann", "email=ann@example.org");
		ApiServer.Received login = received("login").get(0);
		assertEquals("facebook", login.params.get("from"));
		assertEquals("9", login.params.get("id"));
		assertEquals("ann@example.org", login.params.get("email"));
		assertEquals("ft", login.params.get("access_token"));
		assertTrue(logins().get(0).endsWith(",3"));
	}

	@Test
	public void logoutShowsTheLoginAgainAndTheNextLoginReachesLua() throws Exception {
		startAndLogin();
		call("sdkLogout");
		// Logout reports success on handle 7, then shows the login dialog again.
		assertTrue(lua().contains("7 <- success"));
		assertEquals("false", call("sdkIslogined"));
		assertEquals("Login", shadowOf(dialog()).getTitle());
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, logins().size());
		// The second guest login returns the same first field as the first login.
		assertEquals(logins().get(0).split(",")[0], logins().get(1).split(",")[0]);
	}

	@Test
	public void activationCodeIsAskedForANewAccount() throws Exception {
		startServer("--activation=ABC123");
		startAndLogin();
		assertEquals("Enter your activation code", dialogMessage());
		tap(AlertDialog.BUTTON_POSITIVE);
		// An empty code is rejected on the device with this toast, before any activate request is
		// sent.
		assertEquals("激活码输入不能为空", latestToast());
		assertTrue(received("activate").isEmpty());

		typeCode("WRONG");
		tap(AlertDialog.BUTTON_POSITIVE);
		// A wrong code shows this toast, and Lua's login handle stays silent.
		assertEquals("Invalid activation code", latestToast());
		assertTrue(logins().isEmpty());

		typeCode("ABC123");
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, logins().size());
	}

	/** Types into the activation dialog's code field. */
	private void typeCode(String code) {
		android.view.ViewGroup custom = dialog().findViewById(android.R.id.custom);
		// Follows first children down until it reaches the EditText, however deep the layout nests
		// it.
		android.view.View view = custom;
		while (!(view instanceof EditText)) view = ((android.view.ViewGroup) view).getChildAt(0);
		((EditText) view).setText(code);
	}

	@Test
	public void tokenTimeoutRetriesTheLoginOnce() throws Exception {
		startAndLogin();
		SBasePlatform platform = (SBasePlatform) SPluginManager.getInstance().getPluginByTag(0);
		platform.onLoginVerifyFailure(new SError(30000, "timeout"));
		idle();
		assertNotNull(dialog());
		// The first 30000 failure retries: a dialog is showing, and fail handle 6 is not told.
		assertFalse(lua().contains("6 <- code=30000, message=timeout"));
		platform.onLoginVerifyFailure(new SError(30000, "timeout"));
		idle();
		// A second failure in a row reaches handle 6 as code and message and is shown as a toast.
		assertTrue(lua().contains("6 <- code=30000, message=timeout"));
		assertEquals("timeout", latestToast());
	}
}
