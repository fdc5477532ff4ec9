// Stand-in for Cloud Firestore DocumentReference: get and set end in failed tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.Map;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseApp.failed();
    }

    public Task<Void> set(Map data) {
        return FirebaseApp.failed();
    }

    public Task<Void> set(Map data, SetOptions options) {
        return FirebaseApp.failed();
    }
}
