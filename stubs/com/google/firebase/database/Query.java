package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): listens to one path.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Delivers the current snapshot at once, then again on each change on, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Calls the listener before returning, whereas Firebase delivers the first snapshot
        // asynchronously.
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
