/*
 * Shows a picked photo in the feedback activity and reveals its delete button. The file is decoded
 * from the stored path when the task runs. It sets view contents, so it has to run on the UI
 * thread.
 */
package app.slide.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

import wifisecurity.ufovpn.android.R;

public final class PhotoLoadTask implements Runnable {
    public final String imagePath;
    public final FeedbackActivity activity;

    @Override
    public final void run() {
        // decodeFile returns null for a missing or undecodable file. The image view is then
        // cleared, but the delete button is still shown.
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
        ((ImageView) this.activity.findViewById(R.id.img_photo)).setImageBitmap(bitmap);
        ImageView imgDelete = (ImageView) this.activity.findViewById(R.id.img_delete);
        Intrinsics.checkExpressionValueIsNotNull(imgDelete, "img_delete");
        imgDelete.setVisibility(View.VISIBLE);
    }

    public PhotoLoadTask(FeedbackActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }
}
