package app.log.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.slide.log.DetailsFragment;

public final class ShareLogClickListener implements View.OnClickListener {
    public final DetailsFragment fragment;
    public final String path;

    @Override
    public final void onClick(View v) {
        Context context = this.fragment.getActivity();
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
        FileProvider.b pathStrategy = (FileProvider.b) FileProvider.a(context, "wifisecurity.ufovpn.android.fileProvider");
        Map<String, File> mRoots = pathStrategy.b;

        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        // Pick the longest configured root that contains the file
        Map.Entry<String, File> biggestRoot = null;
        for (Map.Entry<String, File> entry : mRoots.entrySet()) {
            String path = entry.getValue().getPath();
            if (canonicalPath.startsWith(path) && (biggestRoot == null || path.length() > biggestRoot.getValue().getPath().length())) {
                biggestRoot = entry;
            }
        }

        if (biggestRoot == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
        }

        String rootPath = biggestRoot.getValue().getPath();
        String relativePath;
        if (rootPath.endsWith("/")) {
            relativePath = canonicalPath.substring(rootPath.length());
        } else {
            relativePath = canonicalPath.substring(rootPath.length() + 1);
        }

        String encodedPath = Uri.encode(biggestRoot.getKey()) + "/" + Uri.encode(relativePath, "/");
        Uri uri = new Uri.Builder().scheme("content").authority(pathStrategy.a).encodedPath(encodedPath).build();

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
