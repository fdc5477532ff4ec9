// Stand-in for Firebase Auth AuthResult (result type of a sign-in task; the stand-in's tasks always fail).
package com.google.firebase.auth;

public interface AuthResult {
}
