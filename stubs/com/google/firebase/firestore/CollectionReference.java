// Stand-in for Cloud Firestore CollectionReference.
package com.google.firebase.firestore;

public class CollectionReference {
    final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * Accepts any id unchecked; Firestore rejects null or invalid ids.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(path + "/" + id);
    }
}
