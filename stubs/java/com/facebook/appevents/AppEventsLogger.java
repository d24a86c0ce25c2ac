// Stand-in for the Facebook Android SDK's AppEventsLogger: prints each event as one line to
// System.out (the console shows these as the ad events), e.g.
// "facebook: logEvent fb_event_complete_login {userid=u1}".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        System.out.println("facebook: logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> sorted = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sorted.put(key, parameters.get(key));
            }
        }
        System.out.println("facebook: logEvent " + eventName + " " + sorted);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        System.out.println("facebook: logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
