/*
 * Turns a click on a log file entry into a call to the given callback, passing that file's
 * absolute path as a string. The file, callback and container are fixed at construction.
 */
package app.log.files;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class LogFileClickListener implements View.OnClickListener {
    public final ViewGroup container;
    public final File file;
    public final Function1 callback;

    @Override
    public final void onClick(View view) {
        File file = this.file;
        // Both checks throw if the value is null, so the callback never receives a null path.
        Intrinsics.checkExpressionValueIsNotNull(file, "file");
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(absolutePath, "file.absolutePath");
        this.callback.invoke(absolutePath);
    }

    public LogFileClickListener(File logFile, Function1 callback, ViewGroup container) {
        this.file = logFile;
        this.callback = callback;
        this.container = container;
    }
}
