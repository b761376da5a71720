// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth, not
// served). The signed-in account comes from the sign-in result intent (its
// AccountManager.KEY_ACCOUNT_NAME extra, optionally "displayName"), or, when the result names
// none, from the setting "dowes.google.account" (a Java system property, set by the host).
// No account: the task fails with ApiException SIGN_IN_CANCELLED (12501). Called members only.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The host's setting naming the Google account signed in on this device. */
    public static final String ACCOUNT_SETTING = "dowes.google.account";

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String name = data == null ? null : data.getStringExtra("displayName");
        if (email == null || email.isEmpty()) {
            email = System.getProperty(ACCOUNT_SETTING);
        }
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, name));
    }
}
