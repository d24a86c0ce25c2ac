package com.s.google;

/**
 * The Google account a sign-in returned, as sent to the login verification.
 */
public class HTGoogleAccount {
    public String id;
    public String accountName;
    public String accessToken;
    public String idToken;

    public String toString() {
        return "id=" + this.id + "&accountName=" + this.accountName + "&accessToken=" + this.accessToken + "&idToken=" + this.idToken;
    }
}
