// Stand-in for Cloud Firestore DocumentSnapshot (the stand-in's reads never yield one).
package com.google.firebase.firestore;

import java.util.Map;

public abstract class DocumentSnapshot {
    public abstract boolean exists();

    public abstract Map<String, Object> getData();
}
