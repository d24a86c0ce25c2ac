/*
 * Sends game events to Facebook through an AppEventsLogger held by one shared instance.
 * applicationInit sets the enable flag and can turn on SDK debug output. onCreate builds the
 * logger from a context, and the event methods silently drop their event while the logger is still
 * null. Register, login and role creation copy the whole logMap into event parameters, while guide
 * and pay pick out fixed keys.
 */
package com.jalmezo.advertise.platform.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONObject;

public class HTFacebookManager {

    private boolean isFacebookEnable = false;

    private AppEventsLogger logger;
    private static HTFacebookManager manager;

    public static HTFacebookManager getInstance() {
        if (null == manager) {
            manager = new HTFacebookManager();
        }
        return manager;
    }

    public void applicationInit(JSONObject jsonObj) {
        // A value of 1 disables the flag-checked methods; any other value enables them.
        if (DALJSONHelper.getInt(jsonObj, "facebook_event_is_close") == 1) {
            DALLog.e("facebook_event_is_close");
            isFacebookEnable = false;
            return;
        } else {
            DALLog.e("facebook_event_is_open");
            isFacebookEnable = true;
        }

        // Debug mode switches on SDK debug output and the APP_EVENTS logging behaviour.
        if (DALJSONHelper.getInt(jsonObj, "facebook_event_is_debug") == 1) {
            DALLog.e("facebook_is_debug");
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * Pause and resume only write a log line; no SDK call is made.
     */
    public void onPause(Context context) {
        if (!isFacebookEnable) {
            return;
        }
        DALLog.e("facebook onPause");
    }

    public void onResume(Context context) {
        if (!isFacebookEnable) {
            return;
        }
        DALLog.e("facebook onResume");
    }

    public void onCreate(Context context) {
        if (!isFacebookEnable) {
            return;
        }
        //Facebook
        DALLog.e("facebook_event_logger_created");
        // Until this runs, logger is null and the event methods skip their events.
        logger = AppEventsLogger.newLogger(context);
    }

    public void onRegister(HashMap<String, Object> logMap) {
        if (!isFacebookEnable) {
            return;
        }

        //注册
        if (logger != null) {
            DALLog.e("facebook_event_logger： onRegister");
            Bundle params = new Bundle();
            // Every entry is copied as a string, so {userid=42, server=3} gives parameters userid
            // "42" and server "3"; a null value throws NullPointerException.
            for (String key : logMap.keySet()) {
                params.putString(key, logMap.get(key).toString());
            }
            logger.logEvent("fb_mobile_complete_registration", params);
        }
    }

    public void onLogin(HashMap<String, Object> logMap) {
        if (!isFacebookEnable) {
            return;
        }

        //app登录
        if (logger != null) {
            DALLog.e("facebook_event_logger： onLogin");
            Bundle params = new Bundle();
            for (String key : logMap.keySet()) {
                params.putString(key, logMap.get(key).toString());
            }
            logger.logEvent("fb_event_complete_login", params);
        }
    }

    public void onCreateRole(HashMap<String, Object> logMap) {
        if (!isFacebookEnable) {
            return;
        }

        if (logger != null) { //角色创建
            DALLog.e("facebook_event_logger： onCreateRole");
            Bundle params = new Bundle();
            for (String key : logMap.keySet()) {
                params.putString(key, logMap.get(key).toString());
            }
            logger.logEvent("fb_event_create_role", params);
        }
    }

    public void onFinishGuird(JSONObject jsonObj, HashMap<String, Object> logMap) {
        if (!isFacebookEnable) {
            return;
        }
        if (logger != null) {
            //获取配置的教程完成等级
            int finishGuideLevel = DALJSONHelper.getInt(jsonObj, "finish_guide_level", -1);

            //获取当前教程完成等级
            int newLevel = Integer.parseInt(logMap.get("newLevel").toString());

            // Only userid goes into the parameters; for level milestones the level itself is
            // carried by the event name.
            Bundle params = new Bundle();
            params.putString("userid", logMap.get("userid").toString());

            //教程完成
            if (finishGuideLevel > 0) { //配置0的时候不记录教程完成
                if (newLevel == finishGuideLevel) {
                    DALLog.e("facebook_event_logger： onFinishGuird");
                    logger.logEvent("fb_event_complete_tutorial", params);
                }
            }
            //等级达成record
            int levels[] = {20, 40, 60, 90};
            // These are the same fixed milestones as the AppsFlyer manager: only an exact match
            // with 20, 40, 60 or 90 logs a level event.
            for (int i = 0; i < levels.length; i++) {
                if (newLevel == levels[i]) {
                    DALLog.e("facebook_event_logger： fb_event_complete_level_" + levels[i]);
                    logger.logEvent("fb_event_complete_level_" + levels[i], params);
                }
            }
        }
    }

    /**
     * Takes no config object and logs nothing beyond the flag check.
     */
    public void onLevel(HashMap<String, Object> logMap) {
        if (!isFacebookEnable) {
            return;
        }

    }

    /**
     * subCode is logged as a bare event name without parameters.
     */
    public void onMonthPay(String subCode) {
        logger.logEvent(subCode);
    }

    public void onPay(HashMap<String, Object> logMap) {
        if (!isFacebookEnable) {
            return;
        }

        // The amount must be a boxed Double, and currency must be an ISO 4217 code such as "USD",
        // or Currency.getInstance throws IllegalArgumentException.
        double amount = (Double) logMap.get("amount");
        String currency = logMap.get("currency").toString();
        if (logger != null) {
            DALLog.e("fb event onPay :" + amount + " " + currency);
            // BigDecimal.valueOf goes through Double.toString, so 9.99 is logged as 9.99 rather
            // than its full binary expansion.
            logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
        }
    }
}
