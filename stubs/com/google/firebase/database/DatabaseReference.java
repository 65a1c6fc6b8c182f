// Stand-in for Firebase Realtime Database's DatabaseReference: GET {serverUrl}database/<path> on the stand-in server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandIn;

import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Fetches the path's value once on a background thread and reports it on the main thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new String(StandIn.http("GET", StandIn.url("database", path), null), StandardCharsets.UTF_8);
                    final Object value = json.trim().isEmpty() ? null : new JSONTokener(json).nextValue();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError(e));
                        }
                    });
                }
            }
        }, "database-read").start();
        return listener;
    }
}
