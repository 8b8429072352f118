/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot: a copy of the value at a path.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * A Map for a node with children, the leaf value otherwise, null when nothing is there. As in
     * the SDK, a node whose keys are all whole numbers comes back as a List (with null in the
     * gaps) when more than half of the indexes up to the largest key are used.
     */
    public Object getValue() {
        return toValue(value);
    }

    private static Object toValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        boolean indexed = true;
        int largest = -1;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            String key = String.valueOf(entry.getKey());
            map.put(key, toValue(entry.getValue()));
            if (key.matches("0|[1-9][0-9]{0,8}")) {
                largest = Math.max(largest, Integer.parseInt(key));
            } else {
                indexed = false;
            }
        }
        if (!indexed || largest >= 2 * map.size()) {
            return map;
        }
        List<Object> list = new ArrayList<>(Collections.nCopies(largest + 1, null));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            list.set(Integer.parseInt(entry.getKey()), entry.getValue());
        }
        return list;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }
}
