/*
 * Stand-in for Firebase's DatabaseReference: one path of the in-memory FirebaseDatabase tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void setValue(Object value) {
        database.values.put(path, value);
        // Only listeners on this exact path hear the change, synchronously; Firebase also notifies
        // parent and child paths, asynchronously.
        for (ValueEventListener listener : new ArrayList<>(listeners)) {
            listener.onDataChange(new DataSnapshot(value));
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        listener.onDataChange(new DataSnapshot(database.values.get(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
