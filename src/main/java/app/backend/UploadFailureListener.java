/*
 * Reports a failed upload to the LogZipper owner's completion callback as false, together with the
 * exception's message.
 */
package app.backend;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

import org.jetbrains.annotations.NotNull;

public final class UploadFailureListener implements OnFailureListener {
    public final LogZipper owner;


    @Override
    public final void onFailure(@NotNull Exception exception) {
        // A null exception stops here at the Kotlin null-parameter check, so the callback is not
        // reached.
        if (exception == null) {
            Intrinsics.checkNotNullParameter(null, "p0");
            throw null;
        }
        if (exception instanceof StorageException) {
            ((StorageException)exception).getErrorCode();
        }

        String message = exception.getMessage();
        // The message may be null; the callback takes a non-null text.
        owner.getOnComplete().invoke(false, message != null ? message : "");
    }

    public UploadFailureListener(LogZipper owner) {

        this.owner = owner;
    }
}
