package com.s.plugin.share;

import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.plugin.SPlugin;
import com.sy.framework.share.SYSDKShare;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Share plugin (tag 1): shares to Facebook through the share dialog. Its settings are the entry of
 * sdkParams.json's "share" array with the asked social_id; only name "facebook" with an app_id is
 * supported. Results go to SYSDKShare: code 0 with social_id (and post_id when Facebook gives one),
 * code 1 with social_id and message.
 */
public final class SShareWrapper extends SPlugin {

    private static final String SOCIAL_FACEBOOK = "facebook";

    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * True from showing the share dialog until its result arrives; only then are activity results
     * handed to the callback manager.
     */
    private boolean isSharing = false;

    public SShareWrapper() {
    }

    public void doShare(Map<String, Object> data, final int socialId) {
        JSONObject settings = getShareSettings(socialId);
        if (settings == null) {
            doShareFailure(socialId, "no share settings for social_id " + socialId);
            return;
        }
        if (!SOCIAL_FACEBOOK.equals(settings.optString("name"))) {
            doShareFailure(socialId, "unsupported share platform: " + settings.optString("name"));
            return;
        }
        String appId = settings.optString("app_id", "");
        if (appId.isEmpty()) {
            doShareFailure(socialId, "app_id missing in share settings for social_id " + socialId);
            return;
        }
        if (getActivity() == null) {
            doShareFailure(socialId, "share plugin not initialized");
            return;
        }
        ShareContent content = getShareContent(data);
        if (content == null) {
            doShareFailure(socialId, "share data needs linkURL or imageLocalPath");
            return;
        }
        FacebookSdk.setApplicationId(appId);
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                isSharing = false;
                Map<String, String> map = new HashMap<>();
                map.put("social_id", String.valueOf(socialId));
                if (result.getPostId() != null && !result.getPostId().isEmpty()) {
                    map.put("post_id", result.getPostId());
                }
                SLog.i("share succeed, result=" + map);
                SYSDKShare.getInstance()._callback(0, map);
            }

            @Override
            public void onCancel() {
                isSharing = false;
                doShareFailure(socialId, "share canceled");
            }

            @Override
            public void onError(FacebookException error) {
                isSharing = false;
                doShareFailure(socialId, error.getMessage() == null ? error.toString() : error.getMessage());
            }
        });
        isSharing = true;
        shareDialog.show(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isSharing) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The "share" entry whose social_id matches, or null when there is none.
     */
    private JSONObject getShareSettings(int socialId) {
        if (getActivity() == null) {
            return null;
        }
        JSONArray shareParams = SDataCenter.getInstance().getShareSDKParams(getActivity());
        if (shareParams == null) {
            return null;
        }
        for (int i = 0; i < shareParams.length(); i++) {
            JSONObject entry = shareParams.optJSONObject(i);
            if (entry != null && entry.optInt("social_id", -1) == socialId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A link (quote from text, else title) when linkURL is given, otherwise a photo from
     * imageLocalPath with text as its caption; null when there is neither.
     */
    private ShareContent getShareContent(Map<String, Object> data) {
        String text = getValue(data, "text");
        String linkURL = getValue(data, "linkURL");
        if (linkURL != null) {
            return new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(linkURL))
                    .setQuote(text != null ? text : getValue(data, "title"))
                    .build();
        }
        String imageLocalPath = getValue(data, "imageLocalPath");
        if (imageLocalPath != null) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.fromFile(new File(imageLocalPath)))
                    .setCaption(text)
                    .build();
            return new SharePhotoContent.Builder().addPhoto(photo).build();
        }
        return null;
    }

    /**
     * The value as text; null when missing or empty.
     */
    private String getValue(Map<String, Object> data, String key) {
        Object value = data == null ? null : data.get(key);
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }

    private void doShareFailure(int socialId, String message) {
        SLog.e("share failed, social_id=" + socialId + ", message=" + message);
        Map<String, String> map = new HashMap<>();
        map.put("social_id", String.valueOf(socialId));
        map.put("message", message);
        SYSDKShare.getInstance()._callback(1, map);
    }
}
