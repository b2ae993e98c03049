package app.log.files;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import m1.n.a.l;

import m1.n.b.g;

public final class LogFileClickListener implements View.OnClickListener {
    public final ViewGroup container;
    public final File file;
    public final l callback;

    @Override
    public final void onClick(View view) {
        File file = this.file;
        g.b(file, "file");
        String absolutePath = file.getAbsolutePath();
        g.b(absolutePath, "file.absolutePath");
        this.callback.invoke(absolutePath);
    }

    public LogFileClickListener(File logFile, l callback, ViewGroup container) {
        this.file = logFile;
        this.callback = callback;
        this.container = container;
    }
}
