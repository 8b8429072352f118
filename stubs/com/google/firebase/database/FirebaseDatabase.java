/*
 * Stand-in for the Firebase Realtime Database, the game's server, which is not rebuilt. It keeps
 * one tree of values in memory, addressed by slash-separated paths, and calls value listeners
 * when they are added and after each change at, under or above their path. ".info/connected"
 * holds true: the stand-in is always reachable.
 */
package com.google.firebase.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final String TAG = "DatabaseStandIn";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    final Map<String, Object> onDisconnectWrites = new LinkedHashMap<>();

    private FirebaseDatabase() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("connected", true);
        root.put(".info", info);
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        Log.d(TAG, "setPersistenceEnabled " + enabled);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String[] segments(String path) {
        return path == null ? new String[0] : path.replaceAll("^/+|/+$", "").split("/+");
    }

    static String join(String path, String child) {
        return String.join("/", segments(path)) + "/" + child;
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (key.isEmpty()) {
                continue;
            }
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /**
     * Replaces the value at path; null deletes it and the parents it leaves empty.
     */
    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        synchronized (this) {
            String[] keys = segments(path);
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    next = new LinkedHashMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            Object stored = copy(value);
            if (stored == null) {
                node.remove(keys[keys.length - 1]);
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(keys[i]);
                    node = parents.get(i);
                }
            } else {
                node.put(keys[keys.length - 1], stored);
            }
            Log.d(TAG, "set " + path + " = " + stored);
        }
        notifyListeners(path);
    }

    /**
     * A deep copy in which maps become trees of their own, a list becomes a node keyed by index
     * and ServerValue.TIMESTAMP becomes the current time in milliseconds. Like the SDK, it refuses
     * any other kind of value than text, a number or a boolean (the SDK throws its
     * DatabaseException).
     */
    private static Object copy(Object value) {
        if (value == ServerValue.TIMESTAMP) {
            return System.currentTimeMillis();
        }
        if (value instanceof List) {
            Map<String, Object> indexed = new LinkedHashMap<>();
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                indexed.put(String.valueOf(i), ((List<?>) value).get(i));
            }
            value = indexed;
        }
        if (!(value instanceof Map)) {
            if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                throw new IllegalArgumentException("Failed to parse node with " + value.getClass());
            }
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.put(listener, path);
    }

    /**
     * Like the SDK, removes the listener only from the path it was added at.
     */
    synchronized void removeListener(String path, ValueEventListener listener) {
        if (Arrays.equals(segments(path), segments(listeners.get(listener)))) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(String path) {
        String changed = String.join("/", segments(path)) + "/";
        Map<ValueEventListener, String> affected = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
                String watched = String.join("/", segments(entry.getValue())) + "/";
                if (changed.startsWith(watched) || watched.startsWith(changed)) {
                    affected.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<ValueEventListener, String> entry : affected.entrySet()) {
            entry.getKey().onDataChange(new DataSnapshot(get(entry.getValue())));
        }
    }
}
