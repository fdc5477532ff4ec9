// Stand-in for Firebase Auth: nobody is signed in, and every sign-in, sign-up and reset mail fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return FirebaseApp.failed();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return FirebaseApp.failed();
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return FirebaseApp.failed();
    }
}
