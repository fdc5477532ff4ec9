// Stand-in for Firebase Auth FirebaseUserMetadata (sign-up and last sign-in times).
package com.google.firebase.auth;

public interface FirebaseUserMetadata {
    long getCreationTimestamp();

    long getLastSignInTimestamp();
}
