/*
 * Singleton whose single CallbackManager is created with it and kept for its lifetime, so that
 * same instance must receive the activity results for every login. Each login call registers a
 * callback on the Facebook LoginManager and then starts a read-permission login. After a
 * successful login, a Graph "me" request runs asynchronously, and its callback decides between
 * success and failure.
 */
package com.s.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.s.core.common.SLog;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Runs the Facebook login. The result arrives as an activity result, which the host must pass to
 * getCallbackManager().onActivityResult; on success the user's id, name and email are asked for and
 * handed with the access token to HTFaceBook's listener.
 */
public class HTFacebookLoginController {

    private static HTFacebookLoginController mController;
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public static HTFacebookLoginController getInstance() {
        if (mController == null)
            mController = new HTFacebookLoginController();
        return mController;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void login(Activity activity) {
        // Registered before the login starts, so a callback is in place when the result comes
        // back.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                SLog.i("facebook login succeed, requesting user info");
                requestUser(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                HTFaceBook.getInstance().doLoginCancel("facebook login canceled");
            }

            @Override
            public void onError(FacebookException error) {
                HTFaceBook.getInstance().doLoginFailed(error.getMessage() != null ? error.getMessage() : error.toString());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * accessToken is final so that the async callback can send its token string along with the
     * user.
     */
    private void requestUser(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject user, GraphResponse response) {
                // Without the user object there is nothing to verify the login with.
                if (user == null) {
                    HTFaceBook.getInstance().doLoginFailed("facebook user info request failed");
                    return;
                }
                // The listener gets the Graph user object together with the token from the
                // original login result.
                HTFaceBook.getInstance().doLoginSucceed(user, accessToken.getToken());
            }
        });
        Bundle parameters = new Bundle();
        // The fields parameter limits the Graph reply to these three fields.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // This runs asynchronously, so the outcome reaches HTFaceBook in the Graph callback after
        // requestUser has returned.
        request.executeAsync();
    }
}
