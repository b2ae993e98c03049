package app.backend;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.UploadTask;

/**
 * Reports a successful upload to the owner's completion callback.
 */
public final class UploadSuccessListener<TResult> implements OnSuccessListener<UploadTask.TaskSnapshot> {
    public final LogZipper task;

    @Override
    public void onSuccess(UploadTask.TaskSnapshot snapshot) {
        // Success always reports true with an empty message; the snapshot is not read.
        task.getOnComplete().invoke( true, "");
    }

    public UploadSuccessListener(LogZipper task) {
        this.task = task;
    }
}
