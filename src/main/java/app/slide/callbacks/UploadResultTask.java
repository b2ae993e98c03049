/*
 * Applies an upload result to the feedback activity when run. A failure is only logged with the
 * activity's class name and the message. A success runs the activity's success handling once, then
 * hides the progress bar and loading layout and clears the submitting flag.
 */
package app.slide.callbacks;

import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import app.util.FeedbackLog;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class UploadResultTask implements Runnable {
    public final FeedbackResultHandler owner;
    public final boolean success;
    public final String message;

    @Override
    public final void run() {
        // On failure the loading views and the submitting flag are left as they are.
        if (!this.success) {
            FeedbackLog.INSTANCE.logError(this.owner.activity.getClassName(), "Firebase upload failed: " + this.message);
            return;
        }

        // getAndSet(true) returns the earlier value, so only the first successful result gets past
        // here; later ones return at once.
        if (this.owner.activity.uploading.getAndSet(true)) {
            return;
        }

        FeedbackActivity.onUploadSuccess(this.owner.activity);

        ContentLoadingProgressBar progressBar = this.owner.activity.progressBar;
        // If either view is unassigned, an uninitialized-property exception names it, after the
        // success handling has already run.
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressBar.hide();

        RelativeLayout layoutLoading = this.owner.activity.loadingLayout;
        if (layoutLoading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
            throw null;
        }
        layoutLoading.setVisibility(8);
        this.owner.activity.submitting = false;
    }

    public UploadResultTask(FeedbackResultHandler owner, boolean success, String message) {
        this.owner = owner;
        this.success = success;
        this.message = message;
    }
}
