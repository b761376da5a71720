// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served): the signed-in
// user, built from the claims of the Google ID token. Called members only.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;
    private final String displayName;

    FirebaseUser(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A Google sign-in carries no phone number. */
    public String getPhoneNumber() {
        return null;
    }
}
