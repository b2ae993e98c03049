/*
 * Replacement for Cloud Storage for Firebase's StorageReference (firebase-storage is not served):
 * a path in the local upload folder (see FirebaseStorage).
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** path is relative to this reference; leading, trailing and doubled slashes are ignored. */
    public StorageReference child(String path) {
        File child = file;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                child = new File(child, segment);
            }
        }
        return new StorageReference(child);
    }

    /**
     * Copies the local file at uri (a file: Uri) to this reference, replacing what was there. The
     * copy is done before this returns; the task is then complete.
     */
    public UploadTask putFile(Uri uri) {
        Task<UploadTask.TaskSnapshot> task;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            // Only the Uri's path is used, so a content: Uri fails here, while the SDK reads it
            // through the ContentResolver.
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task = Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            task = Tasks.forException(new StorageException(e));
        }
        return new UploadTask(task);
    }
}
