/*
 * Bridges the game's platform layer to an overseas account SDK, Google sign-in and billing,
 * Facebook login and an advertising event tracker. initSDK must run first: it reads the platform
 * params, starts the SDKs, wires the third-party login buttons and billing callbacks, and only
 * then reports init success. doLogin runs the SDK's own login, while the Google and Facebook
 * buttons run their own flows; all three feed a map into doLoginVerify. Payments go doPay → Google
 * billing → doPayVerify, which posts the purchase to the "pay" endpoint, consumes it once the
 * server answers with an errno, and reports success or failure. Lifecycle and activity-result
 * callbacks are forwarded to the SDKs, and mGoogle stays null if init stops early.
 */
package com.s.plugin.platform;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;
import com.s.facebook.HTFaceBook;
import com.s.facebook.HTFaceBookLoginListener;
import com.s.facebook.HTFacebookLoginController;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;
import com.s.google.HTGoogleLoginListener;
import com.s.google.HTGooglePayInfo;
import com.s.google.HTGooglePayListener;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPlatformWrapper extends SBasePlatform {


    /**
     * Filled from "face_book_id" in initSDK; left as "" when that key is missing.
     */
    String facebookId;
    /**
     * Filled from "google_id"; an empty value makes initSDK stop before billing is set up.
     */
    String googleId;
    /**
     * Holds at most one dialog; each showProgressDialog call makes a new one and replaces the
     * reference, and hideProgressDialog clears it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Same params object as getPlatformSDKParams(), passed with every advertising event.
     */
    JSONObject mAdjustJsonObject = null;
    private String mGoogleServerClientId = null;
    /**
     * Stays null until initSDK gets past the google_id check; onDestroy and onActivityResult test
     * for null before using it.
     */
    private HTGoogle mGoogle = null;

    public SPlatformWrapper() {
        facebookId = "";
        googleId = "";
    }

    @Override
    protected void initSDK() {
        // The guard makes a second call, for example from doLogin before init has succeeded,
        // return at once.
        if (isDidCallInitSDK) {
            return;
        }
        isDidCallInitSDK = true;
        getKeyHash();
        try {
            // Both keys are read in one try block, so if "face_book_id" is missing, getString
            // throws before "google_id" is read and googleId stays "", which leads to the exit
            // dialog below.
            facebookId = getPlatformSDKParams().getString("face_book_id");
            googleId = getPlatformSDKParams().getString("google_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdjustJsonObject = getPlatformSDKParams();
        DALAdvertiseManager.getInstance().onCreate(getActivity());
        // Direction 1 selects portrait and any other value landscape; missing app_key, secret_key
        // or custom_channel_id are passed as "".
        DALOverSeasSDK.getInstance().init(getActivity(), SDataCenter.getInstance().getAppInfo().direction == 1 ? DALOverSeasSDK.DALPlatformDirection.Portrait : DALOverSeasSDK.DALPlatformDirection.Landscape, getPlatformSDKParams().optString("app_key", ""), getPlatformSDKParams().optString("secret_key", ""), getPlatformSDKParams().optString("custom_channel_id", ""), getAppInfo().marketingArea, getAppInfo().language);
        DALOverSeasSDK.setDebugEnable(SDataCenter.getInstance().isDebug());
        DALOverSeasSDK.setLogEnable(SDataCenter.getInstance().isDebug());

        DALOverSeasSDK.setThirdPartyLoginListener(new DALThirdPartyLoginListener() {
            @Override
            public void onLoginButtonClicked(DALThirdPartyLoginListener.HTPLoginFrom from) {
                // Each branch sets mLoginFrom before the login starts, so onActivityResult knows
                // whether to forward the Facebook callback; login failures are only logged and
                // never reach doLoginFailure.
                switch (from) {
                    case Google:
                        mLoginFrom = LoginFrom.Google;
                        mGoogle.login(new HTGoogleLoginListener() {
                            @Override
                            public void onHTGoogleLoginFailed(SError error) {
                                SLog.e("google login fail. error=" + error.toString());
                            }

                            @Override
                            public void onHTGoogleLoginCompleted(HTGoogleAccount account) {
                                SLog.i("google login succeed. account=" + account.toString());
                                mLoginFrom = LoginFrom.Google;
                                // The Google and Facebook maps use the same "id", "account_name",
                                // "access_token" and "from" keys, plus id_token for Google and
                                // email for Facebook, so doLoginVerify can tell the provider from
                                // "from".
                                Map<String, String> map = new HashMap<>();
                                map.put("id", account.id);
                                map.put("account_name", account.accountName);
                                map.put("access_token", account.accessToken);
                                map.put("id_token", account.idToken);
                                map.put("from", FROM_GOOGLE);
                                doLoginVerify(map);
                            }
                        });
                        break;
                    case FackBook:
                        mLoginFrom = LoginFrom.FACEBOOK;
                        // The listener is set before login is started so that the result, which
                        // arrives through onActivityResult, is delivered to this callback.
                        HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {
                            @Override
                            public void onHTFaceBookLoginFailed(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                            }

                            @Override
                            public void onHTFaceBookLoginCompleted(JSONObject facebookUser, String accessToken) {
                                mLoginFrom = LoginFrom.FACEBOOK;
                                Map<String, String> map = new HashMap<>();
                                map.put("id", facebookUser.optString("id"));
                                map.put("account_name", facebookUser.optString("name"));
                                map.put("access_token", accessToken);
                                map.put("email", facebookUser.optString("email"));
                                map.put("from", FROM_FACEBOOK);
                                doLoginVerify(map);
                            }

                            @Override
                            public void onHTFaceBookLoginCancel(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                            }
                        });
                        HTFacebookLoginController.getInstance().login(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });
        // When google_id is missing, the dialog exits the platform on tap and init returns without
        // setting up Google or sending doInitSDKSuccess.
        if (googleId.isEmpty()) {
            DALUtils.doShowDialog(getActivity(), DALUtils.getStringByR("s_param_error"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
            return;
        } else {
            mGoogleServerClientId = googleId;
        }
        mGoogle = HTGoogle.getInstance();
        mGoogle.init(getActivity(), mGoogleServerClientId);
        // Purchases made now and unfinished ones found by a history query both end in doPayVerify;
        // each callback hides the progress dialog shown in doPay first.
        mGoogle.initGooglePay(getActivity(), new HTGooglePayListener() {
            @Override
            public void onHTGooglePayCompleted(BillingResult billingResult, Purchase purchase) {
                hideProgressDialog();
                // A non-OK billing result only closes the dialog; no failure is reported to the
                // game on this path.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                doPayVerify(purchase);
            }

            @Override
            public void onHTGooglePayFailed(SError error) {
                doPayFailure(SErrorPlatform.getPayError(error.message));
                hideProgressDialog();
                SUtils.showToast(getActivity(), error.message);
            }

            @Override
            public void onGooglePayQueryCompleted(Purchase purchase) {
                hideProgressDialog();
                doPayVerify(purchase);
            }
        });

        // Registration notifications are turned into an advertising register event, with the user
        // id taken from the notification's userObject text.
        SNotificationCenter.getInstance().add("HTP_USER_REGISTER", new SNotificationListener() {
            @Override
            public void onNotificationReceived(SNotification notification) {
                HashMap<String, Object> eventValue = new HashMap<>();
                eventValue.put("userid", notification.userObject.toString());
                DALAdvertiseManager.getInstance().onRegister(mAdjustJsonObject, eventValue);
            }
        });
        // Reached only once every step above has run, so a successful init always has mGoogle set.
        doInitSDKSuccess();
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // The flag is set before the init check, so the login request is recorded even when this
        // call only starts init and returns without opening login.
        isDidCallLogin = true;
        if (!isInitSucceed) {
            initSDK();
            return;
        }
        DALOverSeasSDK.getInstance().doLogin(new DALLoginListener() {
            @Override
            public void onLoginFailed(DALError error) {
                SLog.e("登录失败，" + error.message);
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }

            @Override
            public void onLoginCompleted(DALUser user) {
                // A successful SDK login sends uid, token and time to doLoginVerify under the
                // "heitao" source.
                SLog.i("登录成功，uid=" + user.userId);
                mLoginFrom = LoginFrom.HeiTao;
                Map<String, String> map = new HashMap<>();
                map.put("uid", user.userId);
                map.put("token", user.token);
                map.put("time", user.time);
                map.put("from", FROM_HEITAO);
                doLoginVerify(map);
            }
        });
    }


    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // Runs on the UI thread; the switch is reported to the game as a logout first, then the
        // SDK's switch-account flow opens.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doAccountSwitchLogoutSuccess();
                DALOverSeasSDK.getInstance().doSwitchAccount();
            }
        });
    }

    @Override
    protected void doPlatformAntiAddiction() {
    }

    @Override
    protected void doPay(SPayOrder orderInfo) {
        // orderId is kept so that doPay can pass it to mGoogle.pay; doPayVerify later replaces it
        // with the id read from the purchase.
        orderId = orderInfo.orderId;
        showProgressDialog(DALUtils.getStringByR("s_purchase_processing"));
        HTGooglePayInfo productInfo = new HTGooglePayInfo();
        // A missing "sku" or "type" throws and leaves the remaining fields unset, yet pay is still
        // called; "amount" defaults to 0.
        try {
            productInfo.sku = orderInfo.jsonSDK.getString("sku");
            productInfo.type = orderInfo.jsonSDK.getInt("type");
            productInfo.amount = orderInfo.jsonSDK.optDouble("amount", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGoogle.pay(productInfo, orderId, roleInfo.roleId);
    }

    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        // Orders created for this platform are always tagged with the "google" source.
        Map<String, String> map = super.getCreatePayOrderParams();
        map.put("from", FROM_GOOGLE);
        return map;
    }

    @Override
    public String getPlatformKey() {
        return "google";
    }

    @Override
    public String getPlatformSDKVersion() {
        // 平台 sdk 版本号
        return "4.1";
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        Map<String, String> map = new HashMap<>();
        // Every custom request carries the app_key param, or "" when it is absent.
        map.put("appkey", getPlatformSDKParams().optString("app_key", ""));
        return map;
    }

    @Override
    public void doExit() {
        super.doExit();
        // Exit needs no SDK dialog; the game is told to exit at once.
        doGameExit();
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        super.setRoleInfo(roleInfo);
        // Each time role info is set, Google is asked for past purchases that were not completed,
        // and any it finds go through onGooglePayQueryCompleted to verification.
        HTGoogle.getInstance().queryHistory();//查询未支付成功
        // Only a new role sends the create-role event; it contains every role field plus the
        // logged-in user's id.
        if (this.roleInfo.isNewRole) {
            HashMap<String, Object> eventValue = new HashMap<>();
            for (Map.Entry<String, String> entry : roleInfo.entrySet()) {
                eventValue.put(entry.getKey(), entry.getValue());
            }
            eventValue.put("userid", user.userId);
            DALAdvertiseManager.getInstance().onCreateRole(mAdjustJsonObject, eventValue);
        }
    }

    @Override
    public void onRoleLevelUpgrade(int newLevel) {
        // Each level-up sends the new level and user id as a tracking event.
        super.onRoleLevelUpgrade(newLevel);
        Log.i("level", "newLevel" + newLevel);
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("newLevel", newLevel);
        eventValue.put("userid", user.userId);
        DALAdvertiseManager.getInstance().onFinishGuird(mAdjustJsonObject, eventValue);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DALAdvertiseManager.getInstance().onPause(getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        DALAdvertiseManager.getInstance().onResume(getActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mGoogle stays null when google_id is missing
        if (mGoogle != null) {
            mGoogle.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager is fed only while a Facebook login is pending, meaning no
        // user is logged in yet; any exception it throws is reported as a login failure.
        if (mLoginFrom == LoginFrom.FACEBOOK && this.getUser() == null) {
            try {
                HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        }
        if (mGoogle != null) {
            mGoogle.onActivityResult(requestCode, resultCode, data);
        }
        // Returning from the billing screen closes any progress dialog, whatever the result code.
        if (HTGoogle.RC_REQUEST == requestCode) {
            hideProgressDialog();
        }
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate, the key-hash form used in Facebook
     * app setup; failures are only logged.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SLog.i("KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("NameNotFoundException e=" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            SLog.e("NoSuchAlgorithmException e=" + e.toString());
        }
    }

    private void showProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Cancelling a dialog that is not showing is skipped, and the reference is then set to
        // null so a later hide does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void doPayVerify(final Purchase purchase) {
        showProgressDialog(DALUtils.getStringByR(getActivity(), "s_verify_payment_result"));
        orderId = getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        SLog.e("Google Pay info : orderId = " + orderId);
        Map<String, String> map = new HashMap<>();
        map.put("from", FROM_GOOGLE);
        map.put("developer_payload", getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedProfileId()));
        SLog.i("Google Pay info : orderId in google response= " + getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedProfileId()));
        map.put("role_id", getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedAccountId()));
        SLog.i("Google Pay info : roleId in google response= " + getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedAccountId()));
        map.put("order_id", getSafetyValue(purchase.getOrderId()));
        map.put("original_json", getSafetyValue(purchase.getOriginalJson()));
        map.put("package_name", getSafetyValue(purchase.getPackageName()));
        map.put("signature", getSafetyValue(purchase.getSignature()));
        map.put("sku", getSafetyValue(purchase.getSku()));
        map.put("token", getSafetyValue(purchase.getPurchaseToken()));
        // Numeric state and time are turned into strings, so they are never null; getSafetyValue
        // only matters for the string getters.
        map.put("purchase_state", getSafetyValue(purchase.getPurchaseState() + ""));
        map.put("purchase_time", getSafetyValue(purchase.getPurchaseTime() + ""));
        map.put("order_number", orderId);
        map.put("is_new_google_pay", "true");
        // Two specific SKUs also send a monthly-purchase event, named PurchaseM1 or PurchaseM2;
        // any other SKU sends no such event.
        switch (getSafetyValue(purchase.getSku())){
            case "com.hzxjy.gp.v499":
                DALAdvertiseManager.getInstance().onMonthPay(mAdjustJsonObject, "PurchaseM1");
                break;
            case "com.hzxjy.gp.v999":
                DALAdvertiseManager.getInstance().onMonthPay(mAdjustJsonObject, "PurchaseM2");
                break;
        }
        SHttpUtils.requestWithPath(getActivity(), SRequest.POST, "pay", map, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // errno defaults to -1 when the key is missing; any other value, failure codes
                    // included, means the server handled the purchase, so it is consumed. For
                    // example errno 0 consumes and succeeds, errno 1 consumes and fails, and no
                    // errno fails without consuming.
                    int errno = json.optInt("errno", -1);
                    if (errno != -1) {
                        HTGoogle.getInstance().consume(purchase);
                    }
                    String errmsg = json.optString("errmsg", null);
                    JSONObject data = new JSONObject();
                    if (json.has("data")) {
                        data = json.getJSONObject("data");
                    }
                    if (errno == 0) {
                        doPaySuccess();
                        String currency ;
                        // marketingArea 1 maps to TWD, 2 to KRW and anything else to USD; the
                        // amount comes from the response's data object and is 0 when absent.
                        switch (getAppInfo().marketingArea){
                            case 1:
                                currency = "TWD";
                                break;
                            case 2:
                                currency = "KRW";
                                break;
                            default:
                                currency = "USD";
                                break;
                        }
                        HashMap<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("currency", currency);
                        eventValue.put("amount", data.optDouble("amount", 0));
                        eventValue.put("orderID", orderId);
                        eventValue.put("payType", "googlePay");
                        SLog.i("支付成功，amount=" + data.optDouble("amount", 0));
                        DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject, eventValue);
                    } else {
                        SLog.e("支付失败，error=" + errmsg);
                        doPayFailure(SErrorPlatform.getPayError(errmsg));
                    }
                } catch (Exception e) {
                    SLog.e("支付解析失败，error=" + e.toString());
                    doPayFailure(SErrorPlatform.getPayError(e.toString()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A network failure leaves the purchase unconsumed, so the next history query can
                // send it again.
                hideProgressDialog();
                doPayFailure(SErrorPlatform.getPayError(errorMessage));
            }
        }, true);
    }

    /**
     * Turns null into "" so that map values and the SKU switch never see null.
     */
    private String getSafetyValue(String _value){
        return _value == null ? "" : _value;
    }

    /**
     * Records which login flow ran last; only FACEBOOK changes onActivityResult.
     */
    enum LoginFrom {
        None, Google, HeiTao, FACEBOOK
    }

    private final String FROM_GOOGLE = "google";
    private final String FROM_HEITAO = "heitao";
    private final String FROM_FACEBOOK = "facebook";
    private String orderId;
    /**
     * Starts as None, so activity results reach the Facebook callback only after the Facebook
     * button is pressed.
     */
    LoginFrom mLoginFrom = LoginFrom.None;
}
