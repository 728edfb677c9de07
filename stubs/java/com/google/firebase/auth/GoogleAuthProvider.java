/* Stand-in for Firebase Authentication (a sign-in service no registry serves here), with the members the app calls. */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
