// Stand-in for Firebase Cloud Functions HttpsCallableReference: call() ends in a failed task.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class HttpsCallableReference {
    public Task<HttpsCallableResult> call() {
        return FirebaseApp.failed();
    }

    public Task<HttpsCallableResult> call(Object data) {
        return FirebaseApp.failed();
    }
}
