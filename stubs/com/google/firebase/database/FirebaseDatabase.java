package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database client, which the registry does not serve and whose
 * server can't be had here: the database is a JSON tree held in memory in this process. Paths are
 * "" for the root and "/a/b" below it.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private long lastKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // Needs no FirebaseApp, unlike Firebase, whose getInstance throws when the default app
            // isn't initialized.
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Digits of the time, raised past the last key so that each key sorts after every earlier one. */
    synchronized String nextKey() {
        lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
        return String.format("%013d", lastKey);
    }

    DataSnapshot snapshot(String path) {
        JsonElement node = root;
        for (String key : keys(path)) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            if (node == null) {
                return new DataSnapshot(null);
            }
        }
        return new DataSnapshot(node.deepCopy());
    }

    /** Stores value at path, or removes what is there when value is null, then tells the listeners. */
    void set(String path, JsonElement value) {
        String[] keys = keys(path);
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = parent.get(keys[i]);
            if (next == null || !next.isJsonObject()) {
                if (value == null) {
                    return;
                }
                next = new JsonObject();
                parent.add(keys[i], next);
            }
            parent = next.getAsJsonObject();
        }
        if (value == null) {
            // Leaves an emptied parent object in place, whereas Firebase keeps no empty nodes.
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.add(keys[keys.length - 1], value);
        }
        for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(listeners)) {
            String listened = entry.getKey() + "/";
            if (listened.startsWith(path + "/") || (path + "/").startsWith(listened)) {
                // Listeners run synchronously inside the write, not later on the main thread as in
                // Firebase.
                entry.getValue().onDataChange(snapshot(entry.getKey()));
            }
        }
    }

    void addListener(String path, ValueEventListener listener) {
        listeners.add(new SimpleEntry<>(path, listener));
        listener.onDataChange(snapshot(path));
    }

    void removeListener(String path, ValueEventListener listener) {
        listeners.remove(new SimpleEntry<>(path, listener));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.substring(1).split("/");
    }
}
