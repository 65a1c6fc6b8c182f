// Stand-in for Firebase Realtime Database's DataSnapshot: wraps a parsed org.json value.
package com.google.firebase.database;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        for (String key : path.split("/")) v = v instanceof JSONObject ? ((JSONObject) v).opt(key) : null;
        return new DataSnapshot(v);
    }

    /** The value as String, Long, Double, Boolean, Map or List; null when absent. */
    public Object getValue() {
        return plain(value);
    }

    /**
     * This stub converts through Gson, so fields match by Gson's field naming rather than by the
     * bean properties that Firebase's own class mapper uses.
     */
    public <T> T getValue(Class<T> valueType) {
        Gson gson = new Gson();
        Object v = getValue();
        return v == null ? null : gson.fromJson(gson.toJson(v), valueType);
    }

    private static Object plain(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof Integer) return ((Integer) v).longValue();
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, plain(((JSONObject) v).opt(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(plain(((JSONArray) v).opt(i)));
            return list;
        }
        return v;
    }
}
