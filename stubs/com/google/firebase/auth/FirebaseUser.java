// Stand-in for Firebase Auth FirebaseUser: the members the app calls; the stand-in FirebaseAuth never has a user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<Void> reload();

    public abstract String getUid();

    public abstract String getEmail();

    public abstract boolean isEmailVerified();

    public abstract Task<Void> sendEmailVerification();

    public abstract Task<Void> updateEmail(String email);

    public abstract FirebaseUserMetadata getMetadata();
}
