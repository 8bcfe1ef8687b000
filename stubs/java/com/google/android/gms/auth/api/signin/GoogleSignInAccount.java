// Stand-in for a Google Sign-In account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
}
