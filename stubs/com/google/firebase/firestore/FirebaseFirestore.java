// Stand-in for Cloud Firestore's FirebaseFirestore: documents kept in this process as JSON (no network).
package com.google.firebase.firestore;

import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final ConcurrentHashMap<String, String> documents = new ConcurrentHashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
