package app.backend;

import com.google.android.gms.tasks.OnSuccessListener;

import j1.d.d.b0.m0;

/**
 * Reports a successful upload to the owner's completion callback.
 */
public final class UploadSuccessListener<TResult> implements OnSuccessListener<m0.a> {
    public final LogZipper task;

    @Override
    public void onSuccess(m0.a snapshot) {
        // Success always reports true with no message; the snapshot is not read.
        task.onComplete.invoke( true, null);
    }

    public UploadSuccessListener(LogZipper task) {
        this.task = task;
    }
}
