package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): why a listener was
 * cancelled. The database in memory cancels none.
 */
public class DatabaseError {
}
