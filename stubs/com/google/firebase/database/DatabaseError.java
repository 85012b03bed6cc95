/*
 * Stand-in for Firebase's DatabaseError: a failed read with its code.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final int code;

    public DatabaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
