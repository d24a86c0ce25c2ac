/*
 * Only code in this package can report outcomes, because the do methods are package-private; each
 * of them checks for a listener first.
 */
package com.s.facebook;

import com.s.core.common.SLog;

import org.json.JSONObject;

/**
 * Singleton holding the Facebook login listener; HTFacebookLoginController hands each login
 * outcome to it. Setting a new listener replaces the previous one.
 */
public class HTFaceBook {

    private static HTFaceBook mFaceBook;
    /**
     * Null until setLoginListener runs; an outcome reported while it is null is logged and lost,
     * not kept for a later listener.
     */
    private HTFaceBookLoginListener mLoginListener = null;

    public static HTFaceBook getInstance() {
        if (mFaceBook == null)
            mFaceBook = new HTFaceBook();
        return mFaceBook;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        // Passing null clears the listener.
        mLoginListener = listener;
    }

    void doLoginSucceed(JSONObject user, String token) {
        if (mLoginListener == null) {
            SLog.i("login listener is null in HTFaceBook");
            return;
        }
        // token is the access token string, which the controller takes from AccessToken.getToken.
        mLoginListener.onHTFaceBookLoginCompleted(user, token);
    }

    void doLoginFailed(String error) {
        if (mLoginListener == null) {
            SLog.i("login listener is null in HTFaceBook");
            return;
        }
        mLoginListener.onHTFaceBookLoginFailed(error);
    }

    void doLoginCancel(String error) {
        if (mLoginListener == null) {
            SLog.i("login listener is null in HTFaceBook");
            return;
        }
        mLoginListener.onHTFaceBookLoginCancel(error);
    }
}
