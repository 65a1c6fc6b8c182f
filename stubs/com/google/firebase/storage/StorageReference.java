// Stand-in for Firebase Storage's StorageReference: PUT/GET {serverUrl}storage/<path> on the stand-in server.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIn;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    /** Reads the file through the ContentResolver and uploads it on a background thread. */
    public UploadTask putFile(final Uri uri) {
        final TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes;
                    try (InputStream in = StandIn.app().getContentResolver().openInputStream(uri)) {
                        if (in == null) throw new FileNotFoundException(uri.toString());
                        bytes = StandIn.readAll(in);
                    }
                    StandIn.http("PUT", StandIn.url("storage", path), bytes);
                    source.setResult(new UploadTask.TaskSnapshot());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "storage-upload").start();
        return new UploadTask(source.getTask());
    }

    /**
     * Builds the URL at once with no server request, so it succeeds even for a path never
     * uploaded, unlike Firebase Storage, which fails for a missing object.
     */
    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(StandIn.url("storage", path)));
    }
}
