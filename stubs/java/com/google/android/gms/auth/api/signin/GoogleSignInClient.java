// Stand-in for Google Play services' GoogleSignInClient: its sign-in Intent names the Google sign-in
// screen by action; the result comes back as an activity result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
