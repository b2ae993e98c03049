/*
 * Shares the log file at the stored path through the system chooser when clicked. The path becomes
 * a content URI through FileProvider, so the receiving app reads the file through that URI. The
 * chooser is started from the fragment's current activity.
 */
package app.log.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.slide.log.DetailsFragment;

public final class ShareLogClickListener implements View.OnClickListener {
    public final DetailsFragment fragment;
    public final String path;

    @Override
    public final void onClick(View v) {
        Context context = this.fragment.getActivity();
        // A detached fragment has no activity; the click then throws a NullPointerException
        // instead of returning quietly.
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "activity!!");

        if (this.path == null) {
            Intrinsics.checkNotNullParameter(null, "path");
            throw null;
        }

        Intent intent = new Intent("android.intent.action.SEND");
        File file = new File(this.path);
        // The fixed authority must match a FileProvider the app declares, and the file must lie
        // under that provider's configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "wifisecurity.ufovpn.android.fileProvider", file);

        // The same URI is set as the data and as the stream extra, so a receiver reading either
        // one finds the file.
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(268435456);
        intent.addFlags(3);
        intent.putExtra("android.intent.extra.STREAM", uri);
        context.startActivity(Intent.createChooser(intent, "log"));
    }

    public ShareLogClickListener(DetailsFragment detailsFragment, String path) {
        this.fragment = detailsFragment;
        this.path = path;
    }
}
