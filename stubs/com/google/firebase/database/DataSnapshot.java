/*
 * Stand-in for Firebase's DataSnapshot: the value at a path of the in-memory database.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        // Gives back the stored object as it was put, while Firebase gives whole numbers as Long
        // and objects as Map.
        return value;
    }
}
