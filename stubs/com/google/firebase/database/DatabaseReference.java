/*
 * Gives padded millisecond digits, not Firebase's twenty-character push IDs.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path to read and
 * write.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** A child under a new key that sorts after every earlier one. */
    public DatabaseReference push() {
        return child(database.nextKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores the bean's properties here; null removes what is here. */
    public void setValue(Object value) {
        // Returns no Task, unlike Firebase's setValue.
        database.set(path, value == null ? null : new Gson().toJsonTree(value));
    }
}
