// Stand-in for Firebase core FirebaseApp: there is no Firebase project; init gives an app that reaches no server.
package com.google.firebase;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class FirebaseApp {
    private static final FirebaseApp APP = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return APP;
    }

    /** Every sign-in, read, write and call of the stand-ins ends in this failed task. */
    public static <T> Task<T> failed() {
        return new Task<>(null, new Exception("The sign-in and licence server is not available in this build"));
    }
}
