// Stand-in for Google Play services' GoogleSignIn: the sign-in result is read from the result
// Intent's extras "email" and "idToken"; a null Intent or one without extras fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED: no result came back. */
    private static final int SIGN_IN_CANCELLED = 12501;
    /** GoogleSignInStatusCodes.SIGN_IN_FAILED: the result carried no account. */
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        Bundle extras = data.getExtras();
        if (extras == null || extras.isEmpty()) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED));
        }
        return new Task<>(new GoogleSignInAccount(extras.getString("email"), extras.getString("idToken")), null);
    }
}
