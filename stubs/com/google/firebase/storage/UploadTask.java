// Stand-in for Firebase Storage's UploadTask: a Task<TaskSnapshot> delegating to a TaskCompletionSource's task.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Only forwards Task methods to the wrapped task; it has none of the progress listeners or the
 * pause, resume and cancel that the real UploadTask offers as a StorageTask.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    /** State of a finished upload. */
    public static class TaskSnapshot {
        /**
         * Carries no state in this stub, whereas the real TaskSnapshot reports bytes transferred,
         * metadata and the storage reference.
         */
        TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> t;

    UploadTask(Task<TaskSnapshot> t) {
        this.t = t;
    }

    @Override public boolean isComplete() { return t.isComplete(); }
    @Override public boolean isSuccessful() { return t.isSuccessful(); }
    @Override public boolean isCanceled() { return t.isCanceled(); }
    @Override public TaskSnapshot getResult() { return t.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> c) throws X { return t.getResult(c); }
    @Override public Exception getException() { return t.getException(); }
    @Override public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) { t.addOnSuccessListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) { t.addOnSuccessListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) { t.addOnSuccessListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) { t.addOnFailureListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Executor e, OnFailureListener l) { t.addOnFailureListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Activity a, OnFailureListener l) { t.addOnFailureListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) { t.addOnCompleteListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(Executor e, OnCompleteListener<TaskSnapshot> l) { t.addOnCompleteListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(Activity a, OnCompleteListener<TaskSnapshot> l) { t.addOnCompleteListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnCanceledListener(OnCanceledListener l) { t.addOnCanceledListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnCanceledListener(Executor e, OnCanceledListener l) { t.addOnCanceledListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnCanceledListener(Activity a, OnCanceledListener l) { t.addOnCanceledListener(a, l); return this; }
    @Override public <R> Task<R> continueWith(Continuation<TaskSnapshot, R> c) { return t.continueWith(c); }
    @Override public <R> Task<R> continueWith(Executor e, Continuation<TaskSnapshot, R> c) { return t.continueWith(e, c); }
    @Override public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> c) { return t.continueWithTask(c); }
    @Override public <R> Task<R> continueWithTask(Executor e, Continuation<TaskSnapshot, Task<R>> c) { return t.continueWithTask(e, c); }
    @Override public <R> Task<R> onSuccessTask(SuccessContinuation<TaskSnapshot, R> c) { return t.onSuccessTask(c); }
    @Override public <R> Task<R> onSuccessTask(Executor e, SuccessContinuation<TaskSnapshot, R> c) { return t.onSuccessTask(e, c); }
}
