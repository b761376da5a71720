// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth, not served): a Google ID
// token to sign in with. Called members only.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
