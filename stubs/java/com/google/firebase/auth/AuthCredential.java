/* Stand-in for Firebase Authentication (a sign-in service no registry serves here), with the members the app calls. */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
