// Stand-in for the DAL overseas sign-in SDK's DALOverSeasSDK: a plain login dialog (device guest, Google, Facebook).
package com.jalmezo.platform.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALDevice;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

import java.util.UUID;

public class DALOverSeasSDK {

	public enum DALPlatformDirection {
		Portrait, Landscape
	}

	private static DALOverSeasSDK sInstance;
	private static boolean sDebugEnable;
	private static DALThirdPartyLoginListener sThirdPartyListener;

	private Activity mActivity;
	private DALLoginListener mLoginListener;

	public static DALOverSeasSDK getInstance() {
		if (sInstance == null) {
			sInstance = new DALOverSeasSDK();
		}
		return sInstance;
	}

	public static void setDebugEnable(boolean enable) {
		sDebugEnable = enable;
	}

	public static void setLogEnable(boolean enable) {
		DALLog.mLogEnable = enable;
	}

	public static void setThirdPartyLoginListener(DALThirdPartyLoginListener listener) {
		sThirdPartyListener = listener;
	}

	/**
	 * Only the activity is used; the keys, channel, area and language are not needed here.
	 */
	public void init(Activity activity, DALPlatformDirection direction, String appKey, String secretKey, String channelId, int marketingArea, int language) {
		mActivity = activity;
		DALDataCenter.getInstance().mContext = activity;
	}

	public void doLogin(DALLoginListener listener) {
		mLoginListener = listener;
		showLoginDialog();
	}

	/**
	 * Shows the login dialog again for the last login listener.
	 */
	public void doSwitchAccount() {
		showLoginDialog();
	}

	private void showLoginDialog() {
		final DALLoginListener listener = mLoginListener;
		if (listener == null) {
			return;
		}
		if (mActivity == null) {
			listener.onLoginFailed(new DALError("not initialized"));
			return;
		}
		new AlertDialog.Builder(mActivity)
				.setTitle("Login")
				.setMessage("Choose how to sign in")
				.setCancelable(false)
				.setPositiveButton("Guest", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DALUser user = new DALUser();
						user.userId = DALDevice.getGuid();
						user.token = UUID.randomUUID().toString();
						user.time = String.valueOf(System.currentTimeMillis() / 1000);
						listener.onLoginCompleted(user);
					}
				})
				.setNegativeButton("Google", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						thirdParty(DALThirdPartyLoginListener.HTPLoginFrom.Google);
					}
				})
				.setNeutralButton("Facebook", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						thirdParty(DALThirdPartyLoginListener.HTPLoginFrom.FackBook);
					}
				})
				.show();
	}

	private void thirdParty(DALThirdPartyLoginListener.HTPLoginFrom from) {
		if (sThirdPartyListener != null) {
			sThirdPartyListener.onLoginButtonClicked(from);
		}
	}
}
