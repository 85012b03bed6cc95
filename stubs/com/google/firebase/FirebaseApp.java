/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase, not served here): initializing only
 * marks the app as set up; the database it leads to is the in-memory FirebaseDatabase stand-in.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        // The context goes unused; Firebase reads the app's options from resources through it.
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
