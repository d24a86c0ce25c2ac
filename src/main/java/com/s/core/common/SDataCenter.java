/*
 * Holds SDK-wide settings in one lazily created instance: app info, debug flag, certification
 * colour, overseas flag and the parsed sdkParams.json asset. getPlatformSDKParams and
 * getShareSDKParams both read through getSDKParams, so once the asset parses, it is not read
 * again. getLanguageString and getApiURL both read the SAppInfo stored by setAppInfo, so
 * setAppInfo must run before either is called. The derived API URL is cached in apiURL until
 * setApiURL replaces it.
 */
package com.s.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.s.core.entity.SAppInfo;
import com.s.core.helper.SFileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据中心
 */
public final class SDataCenter {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static SDataCenter sInstance;
    private SAppInfo appInfo;
    private boolean isDebug;
    private int certificationColor;
    private JSONObject jsonSDKParams;
    /**
     * Top-level keys looked up inside the sdkParams JSON object.
     */
    private final String KEY_PLATFORM = "platform";
    private final String KEY_SHARE = "share";
    /**
     * 动态获取
     */
    private String apiURL = "";
    private boolean isOverseas;

    private SDataCenter() {

    }

    public static final SDataCenter getInstance() {
        if (sInstance == null)
            sInstance = new SDataCenter();
        return sInstance;
    }

    public final int getCertificationColor() {
        return certificationColor;
    }

    public final void setCertificationColor(int certificationColor) {
        this.certificationColor = certificationColor;
    }

    public final boolean isDebug() {
        return isDebug;
    }

    public final void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public final SAppInfo getAppInfo() {
        return appInfo;
    }

    public final void setAppInfo(SAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Reads the asset only while the cache is null. A missing file, empty text or invalid JSON
     * leaves the cache null, so this returns null and the next call tries again.
     */
    public final JSONObject getSDKParams(Context context) {
        if (jsonSDKParams == null) {
            String content = SFileHelper.openAssetsTextFile(context, "SResources/sdkParams.json");
            if (content != null && content.length() > 0) {
                try {
                    jsonSDKParams = new JSONObject(content);
                } catch (JSONException ignored) {

                }
            }
        }
        return jsonSDKParams;
    }

    public final JSONObject getPlatformSDKParams(Context context) {
        if (getSDKParams(context) == null) {
            return null;
        }
        // For {"platform":{...},"share":[...]} this returns the inner platform object. For a file
        // without a "platform" key it returns the whole params object. optJSONObject gives null
        // when "platform" holds something other than an object.
        if (getSDKParams(context).has(KEY_PLATFORM))
            return getSDKParams(context).optJSONObject(KEY_PLATFORM);
        else {
            return getSDKParams(context);
        }
    }

    public final JSONArray getShareSDKParams(Context context) {
        if (getSDKParams(context) == null) {
            return null;
        }
        // Returns null when "share" is absent or is not a JSON array.
        return getSDKParams(context).optJSONArray(KEY_SHARE);
    }

    public final String getLanguageString() {
        String languageName = "zh-cn";
        // Maps 0 to zh-cn, 1 to zh-tw, 2 to en, 3 to th and 4 to kr. Any other value keeps the
        // zh-cn default.
        switch (getAppInfo().language) {
            case 2: {
                languageName = "en";
                break;
            }
            case 3: {
                languageName = "th";
                break;
            }
            case 1: {
                languageName = "zh-tw";
                break;
            }
            case 4: {
                languageName = "kr";
                break;
            }
            case 0:
                languageName = "zh-cn";
                break;
        }

        return languageName;
    }

    public String getApiURL() {
        // Derives the URL only when apiURL is null or empty. After that the cached value wins, so
        // a later change to marketingArea is not seen until setApiURL clears or replaces it.
        if (TextUtils.isEmpty(apiURL)) {
            switch (getAppInfo().marketingArea) {
                case 0:
                    apiURL = "http://api0.example/";
                    break;
                case 1:
                    apiURL = "http://api1.example/";
                    break;
                case 2:
                    apiURL = "http://api2.example/";
                    break;
                case 3:
                    apiURL = "http://api3.example/";
                    break;
                case 4:
                    apiURL = "http://api4.example/";
                    break;
                // Areas outside 0 to 4 are checked against 100 to 102. Any other value, such as 7,
                // falls back to the same URL as area 0.
                default: {
                    switch (getAppInfo().marketingArea) {
                        case 100:
                            apiURL = "http://api100.example/";
                            break;
                        case 101:
                            apiURL = "http://api101.example/";
                            break;
                        case 102:
                            apiURL = "http://api102.example/";
                            break;
                        default:
                            apiURL = "http://api0.example/";
                            break;
                    }
                    break;
                }
            }
        }
        return apiURL;
    }

    /**
     * A non-empty value bypasses derivation. Null or "" makes the next getApiURL derive the URL
     * again.
     */
    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public boolean isOverseas() {
        return isOverseas;
    }

    public void setOverseas(boolean overseas) {
        isOverseas = overseas;
    }
}
