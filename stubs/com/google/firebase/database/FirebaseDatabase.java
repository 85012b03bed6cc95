/*
 * Stand-in for Firebase's Realtime Database (not served here): an in-memory tree of values by
 * path in this process. A test puts a value with setValue on a reference; listeners on that path
 * hear the value when they are added and on each later change.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> values = new HashMap<>();
    final Map<String, DatabaseReference> references = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        // Works without FirebaseApp.initializeApp, whereas Firebase throws IllegalStateException
        // when no default app has been initialized.
        return instance;
    }

    public synchronized DatabaseReference getReference(String path) {
        DatabaseReference ref = references.get(path);
        if (ref == null) {
            ref = new DatabaseReference(this, path);
            references.put(path, ref);
        }
        return ref;
    }
}
