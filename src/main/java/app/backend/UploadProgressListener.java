/*
 * Shared, stateless progress listener for upload tasks; the static block creates its one INSTANCE,
 * and every progress snapshot is ignored.
 */
package app.backend;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

public final class UploadProgressListener<ProgressT> implements OnProgressListener<UploadTask.TaskSnapshot> {
    public static final UploadProgressListener INSTANCE;

    @Override
    public void onProgress(UploadTask.TaskSnapshot snapshot) {
        // Progress is not shown anywhere.
    }

    static {
        INSTANCE = new UploadProgressListener();
    }
}
