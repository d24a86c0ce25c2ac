/*
 * Forwards game events to the AppsFlyer SDK through one shared instance. applicationInit reads the
 * config JSON and sets the enable flag and SDK token. onCreate then starts tracking and stores the
 * context that later trackEvent calls use, so it must run before the event methods can send
 * anything. The register, login, role, guide and pay methods read string-keyed fields such as
 * "userid" from a logMap and map them to AppsFlyer event names and value keys.
 */
package com.jalmezo.advertise.platform.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTAppsFlyerManager {

    private boolean isAppsFlyerEnable = false;
    private String apps_token = "";
    private static HTAppsFlyerManager manager;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the flag,
     * token and context are shared by all callers.
     */
    public static HTAppsFlyerManager getInstance() {
        if (null == manager) {
            manager = new HTAppsFlyerManager();
        }
        return manager;
    }

    public void applicationInit(final Context context, JSONObject jsonObj) {

        // A value of 1 turns the integration off and returns before the SDK is initialised; any
        // other value enables it.
        if (DALJSONHelper.getInt(jsonObj, "appsflyer_event_is_close") == 1) {
            DALLog.e("appsflyer_event_is_close");
            isAppsFlyerEnable = false;
            return;
        } else {
            DALLog.e("appsflyer_event_is_open");
            isAppsFlyerEnable = true;
        }

        // The debug switch only writes a log line here; no SDK setting changes.
        if (DALJSONHelper.getInt(jsonObj, "appsflyer_event_is_debug") == 1) {
            DALLog.e("appsflyer_is_debug");
        }
        // Every callback is empty, so conversion and attribution results are received and dropped.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        apps_token = DALJSONHelper.getString(jsonObj, "appsflyer_token");
        AppsFlyerLib.getInstance().init(apps_token, conversionListener, context);
    }

    private Context mContext;

    /**
     * The context must be an Activity, otherwise the casts throw ClassCastException; it is kept in
     * mContext because the event methods pass it to trackEvent.
     */
    public void onCreate(Context context) {
        if (!isAppsFlyerEnable) {
            return;
        }

        DALLog.e("appsflyer_event_onCreate");
        //AppsFlyer
        mContext = context;
        AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication());
        AppsFlyerLib.getInstance().sendDeepLinkData((Activity) context);
    }


    /**
     * Requires a non-null "userid" entry, else toString throws NullPointerException; the same ID
     * becomes both the customer user ID and the af_score value.
     */
    public void onRegister(HashMap<String, Object> logMap) {
        if (!isAppsFlyerEnable) {
            return;
        }

        DALLog.e("appsflyer_event_onRegister");
        //设置登陆用户ID
        AppsFlyerLib.getInstance().setCustomerUserId(logMap.get("userid").toString());

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_score", logMap.get("userid").toString());
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_complete_registration", eventValue);
    }

    public void onLogin(HashMap<String, Object> logMap) {
        if (!isAppsFlyerEnable) {
            return;
        }

        DALLog.e("appsflyer_event_onLogin");
        //设置登陆用户ID
        AppsFlyerLib.getInstance().setCustomerUserId(logMap.get("userid").toString());
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_score", logMap.get("userid").toString());
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValue);
    }

    /**
     * Unlike register and login, this does not set the customer user ID.
     */
    public void onCreateRole(HashMap<String, Object> logMap) {
        if (!isAppsFlyerEnable) {
            return;
        }

        DALLog.e("appsflyer_event_onCreateRole");
        //角色创建
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_score", logMap.get("userid").toString());
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_create_role", eventValue);
    }

    /**
     * newLevel must parse as an int or NumberFormatException is thrown. With finish_guide_level
     * 10, newLevel 10 sends af_tutorial_completion, and newLevel 40 sends af_level_achieved_40
     * instead; a configured level of 20 would send both events.
     */
    public void onFinishGuird(JSONObject jsonObj, HashMap<String, Object> logMap) {
        if (!isAppsFlyerEnable) {
            return;
        }
        //获取配置的教程完成等级
        int finishGuideLevel = DALJSONHelper.getInt(jsonObj, "finish_guide_level", -1);
        //获取当前教程完成等级
        int newLevel = Integer.parseInt(logMap.get("newLevel").toString());

        Log.i("test", "finishGuideLevel:" + finishGuideLevel + "\nnewLevel" + newLevel);
        // mContext is only set by onCreate, so this branch logs and sends nothing when onCreate
        // has not run.
        if (null == mContext) {
            DALLog.e("appsflyer onFinishGuird error : context null");
        } else {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_level", newLevel);
            eventValue.put("af_score", logMap.get("userid").toString());
            //教程完成
            if (finishGuideLevel > 0) { //配置0的时候不记录教程完成
                if (newLevel == finishGuideLevel) {
                    DALLog.e("appsflyer_event_complete_onFinishGuird");
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_tutorial_completion", eventValue);
                }
            }
            //等级达成record
            int levels[] = {20, 40, 60, 90};
            // Only exact matches fire: a jump from level 19 to 21 sends no event for 20.
            for (int i = 0; i < levels.length; i++) {
                if (newLevel == levels[i]) {
                    DALLog.e("appsflyer_event_complete_level_" + levels[i]);
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved_" + levels[i], eventValue);
                }
            }
        }
    }

    public void onLevel(JSONObject jsonObj, HashMap<String, Object> logMap) {
        if (!isAppsFlyerEnable) {
            return;
        }

    }

    /**
     * subCode is used directly as the event name, with no event values.
     */
    public void onMonthPay(String subCode) {
        AppsFlyerLib.getInstance().trackEvent(mContext, subCode, null);
    }

    public void onPay(HashMap<String, Object> logMap) {
        if (!isAppsFlyerEnable) {
            return;
        }
        // The amount must be boxed as a Double; an Integer throws ClassCastException and null
        // throws NullPointerException on unboxing. All four keys are read before the context
        // check, so a missing one throws even when nothing would be sent.
        double purchaseAmount = (Double) logMap.get("amount");
        String currency = logMap.get("currency").toString();
        String recharge_channel = logMap.get("payType").toString();
        String recharge_transaction_sn = logMap.get("orderID").toString();
        DALLog.e("appsflyer_event_onPay :" + purchaseAmount + " " + currency);
        //记录支付
        if (null == mContext) {
            DALLog.e("appsflyer purchase error : context null");
        } else {
            //记录购买
            Map<String, Object> eventValue = new HashMap<>();
            // payType becomes the content type and orderID the content ID, so each purchase event
            // carries its own transaction number.
            eventValue.put("af_revenue", purchaseAmount);
            eventValue.put("af_content_type", recharge_channel);
            eventValue.put("af_content_id", recharge_transaction_sn);
            eventValue.put("af_currency", currency);
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValue);
        }
    }
}
