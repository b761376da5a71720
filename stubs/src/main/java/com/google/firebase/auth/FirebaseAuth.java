// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served). One instance per
// process; signInWithCredential reads the e-mail and name from the Google ID token (an unsigned
// JWT, see GoogleSignInAccount) and makes that the current user. At start the current user is the
// account named by the host's setting "dowes.google.account", if any. Called members only.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
        String email = System.getProperty(GoogleSignIn.ACCOUNT_SETTING);
        if (email != null && !email.isEmpty()) {
            currentUser = new FirebaseUser(email, null);
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE),
                    java.nio.charset.StandardCharsets.UTF_8));
            String email = claims.optString("email", "");
            if (email.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("The token names no e-mail"));
            }
            currentUser = new FirebaseUser(email, claims.isNull("name") ? null : claims.optString("name"));
            return Tasks.forResult(currentUser);
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(new IllegalArgumentException("Malformed ID token", e));
        }
    }
}
