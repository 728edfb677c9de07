/* Stand-in for Firebase Authentication (a sign-in service no registry serves here), with the members the app calls. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
