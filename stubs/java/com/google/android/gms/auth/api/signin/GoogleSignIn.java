// Stand-in for Google Sign-In (the sign-in service is not rebuilt): no account is ever signed in,
// and every sign-in result comes back as a failure.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(null, new Status(Status.CANCELED));
    }
}
