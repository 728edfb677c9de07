/* Stand-in for Firebase Authentication (a sign-in service no registry serves here), with the members the app calls. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Signs in locally: the user is the one the credential's token names; nothing leaves the device.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("No id token"));
        }
        currentUser = new FirebaseUser(credential.idToken);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
