// Stand-in for the Facebook Android SDK's AccessToken. It also keeps the user the login returned
// (id, name, email), which the me-request answers with, as the stand-in has no Graph server.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private final String token;
    private final String userId;
    private final JSONObject graphUser;

    public AccessToken(String token, String userId, JSONObject graphUser) {
        this.token = token;
        this.userId = userId;
        this.graphUser = graphUser;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getGraphUser() {
        return graphUser;
    }
}
