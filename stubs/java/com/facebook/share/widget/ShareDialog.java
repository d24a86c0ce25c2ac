// Stand-in for the Facebook Android SDK's ShareDialog: starts the Facebook share screen (action
// "com.facebook.SHARE", request code 64207) with the content as the Intent's data and extras (link
// content: data and "link" the URL, "quote"; photo content: data the first image URL, "photo" its file
// path, "caption"; "app_id" FacebookSdk's application id), and reads its activity result: an "error"
// extra -> onError; RESULT_OK -> onSuccess with the "postId" extra; otherwise -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String error = data == null ? null : data.getStringExtra("error");
                        if (error != null) {
                            callback.onError(new FacebookException(error));
                        } else if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtra("app_id", FacebookSdk.getApplicationId());
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.setData(link.getContentUrl());
            intent.putExtra("link", String.valueOf(link.getContentUrl()));
            intent.putExtra("quote", link.getQuote());
        } else if (content instanceof SharePhotoContent && !((SharePhotoContent) content).getPhotos().isEmpty()) {
            SharePhoto photo = ((SharePhotoContent) content).getPhotos().get(0);
            intent.setData(photo.getImageUrl());
            // A local image is passed as its file path, any other as its URL.
            intent.putExtra("photo", "file".equals(photo.getImageUrl().getScheme())
                    ? photo.getImageUrl().getPath() : String.valueOf(photo.getImageUrl()));
            intent.putExtra("caption", photo.getCaption());
        } else {
            throw new FacebookException("Unsupported share content");
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
