package app.util;

import android.content.Context;
import android.os.Environment;

import com.gallarel.framework.DarkmagicApplication;

import java.io.File;

import app.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the app's storage root. The internal files directory is used unless external storage is
 * allowed and mounted, in which case the app's external files directory is used. If that folder
 * cannot be found or created, the internal one is used instead.
 */
public abstract class PersistentDirs {

    /**
     * @param onlyUseInternalFile 是否只存储在内部文件
     * @return 返回文件夹
     */
    @NotNull
    public static final File getDir(boolean onlyUseInternalFile) {

        Context context = DarkmagicApplication.c();

        File dir = null;

        if (!onlyUseInternalFile) {
            if (Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
                File externalDir = context.getExternalFilesDir(null);
                // When getExternalFilesDir returns null, the path Android/data/<package>/files
                // under the shared storage root is built by hand.
                if (externalDir == null) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    String dirName = StringHelper.newBuilderOf("Android/data/").append(context.getPackageName()).toString();
                    externalDir = new File(sdCard, dirName + "/files");
                }
                if (externalDir.exists() || externalDir.mkdirs()) {
                    dir = externalDir;
                }
            }

            if (dir == null) {
                dir = context.getFilesDir();
            }
        } else {
            dir = context.getFilesDir();
        }
        // Ensures the chosen folder exists; mkdirs returning false for an existing folder is
        // ignored.
        dir.mkdirs();

        Intrinsics.checkExpressionValueIsNotNull(dir, "(if (onlyUseInternalFile\u2026sDir)).apply { mkdirs() }");
        return dir;
    }

}
