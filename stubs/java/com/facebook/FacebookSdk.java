// Stand-in for the Facebook Android SDK's FacebookSdk: keeps the debug flag, logging behaviors and
// application id it is given.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {

    private static boolean isDebugEnabled = false;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();
    private static String applicationId;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
