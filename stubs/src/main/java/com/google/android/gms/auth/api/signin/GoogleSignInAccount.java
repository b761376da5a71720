// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth, not
// served): the account chosen in the sign-in screen. Called members only.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String idToken;

    /**
     * The ID token is an unsigned JWT ("alg":"none") whose payload carries the e-mail and the
     * display name, as a Google ID token carries them as claims.
     */
    GoogleSignInAccount(String email, String displayName) {
        try {
            JSONObject claims = new JSONObject().put("email", email).put("name", displayName);
            idToken = encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public String getIdToken() {
        return idToken;
    }
}
