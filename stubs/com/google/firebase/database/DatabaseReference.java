// Stand-in for Firebase Realtime Database's DatabaseReference: GET {serverUrl}database/<path> on the stand-in server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandIn;

import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    /** Listeners added and not removed; a removed one gets no reply. */
    private static final Set<ValueEventListener> LISTENING = Collections.synchronizedSet(new HashSet<ValueEventListener>());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Fetches the path's value once on a background thread and reports it on the main thread, unless removed by then. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        LISTENING.add(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This reads once. Firebase calls onDataChange again on every later change,
                    // but here nothing follows the first reply.
                    String json = new String(StandIn.http("GET", StandIn.url("database", path), null), StandardCharsets.UTF_8);
                    final Object value = json.trim().isEmpty() ? null : new JSONTokener(json).nextValue();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (LISTENING.contains(listener)) listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (LISTENING.contains(listener)) listener.onCancelled(new DatabaseError(e));
                        }
                    });
                }
            }
        }, "database-read").start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }
}
