// Stand-in for Cloud Firestore's DocumentSnapshot: a document's JSON, or null when it does not exist.
package com.google.firebase.firestore;

import com.google.gson.Gson;

public class DocumentSnapshot {
    private final String json;

    DocumentSnapshot(String json) {
        this.json = json;
    }

    public <T> T toObject(Class<T> valueType) {
        return json == null ? null : new Gson().fromJson(json, valueType);
    }
}
