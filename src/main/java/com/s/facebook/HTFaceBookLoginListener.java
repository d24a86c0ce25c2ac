package com.s.facebook;

import org.json.JSONObject;

/**
 * Receives the outcome of a Facebook login: the user (id, name, email) with the access token, or
 * a message on failure or cancel.
 */
public interface HTFaceBookLoginListener {
    void onHTFaceBookLoginCompleted(JSONObject user, String token);
    void onHTFaceBookLoginFailed(String error);
    void onHTFaceBookLoginCancel(String error);
}
