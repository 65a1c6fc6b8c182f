// Stand-in for Cloud Firestore's DocumentReference: reads and writes the document in FirebaseFirestore's store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * The task is already complete, read from the in-process map, unlike Firestore, whose get
     * finishes later.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }

    public Task<Void> set(Object data) {
        db.documents.put(path, new Gson().toJson(data));
        return Tasks.forResult(null);
    }
}
