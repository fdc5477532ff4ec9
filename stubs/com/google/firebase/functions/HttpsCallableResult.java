// Stand-in for Firebase Cloud Functions HttpsCallableResult (the stand-in's calls never yield one).
package com.google.firebase.functions;

public abstract class HttpsCallableResult {
    public abstract Object getData();
}
