/*
 * Resolves the app's internal persistent directory and subfolders under it, and builds log tags
 * that carry the calling thread and a stack-frame location. Paths are computed once in the static
 * initializer from PersistentDirs.getDir(true). Only logError writes anything, through android Log
 * and only when the debug flag is on; logDebug, log, d and flush merely read that flag.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.gallarel.framework.DarkmagicApplication;

import java.io.File;

import app.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedbackLog {
    public static final FeedbackLog INSTANCE = new FeedbackLog();
    @NotNull
    public static final String persistentDirPath;
    @NotNull
    public static final String feedbackDirPath;

    static {
        // Runs at class load; feedbackDirPath is the persistent path plus the separator and
        // "feedback", the same folder feedbackDir() creates.
        String path = PersistentDirs.getDir(true).getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(path, "DirUtils.getPersistentDir(true).absolutePath");
        persistentDirPath = path;
        feedbackDirPath = StringHelper.appendTwoAndBuild(StringHelper.newBuilderOf(persistentDirPath), File.separator, "feedback");
    }

    @NotNull
    public static File feedbackDir() {
        // Unlike feedbackDirPath, this resolves the root on every call and creates the folder;
        // mkdirs returns false when the folder already exists, and that result is ignored.
        File root = persistentDir();
        File file = new File(root, "feedback");
        file.mkdirs();
        return file;
    }

    @NotNull
    public static File persistentDir() {
        return PersistentDirs.getDir(true);
    }

    @NotNull
    public static File ensureSubDir(@NotNull File rootDir, @NotNull String dirName) {
        if (rootDir == null) {
            Intrinsics.checkNotNullParameter(null, "rootDir");
            throw null;
        } else if (dirName == null) {
            Intrinsics.checkNotNullParameter(null, "dirName");
            throw null;
        } else {
            // mkdirs also creates missing parents; its result is ignored, so a failure only shows
            // when the returned directory is used.
            File dirFile = new File(rootDir, dirName);
            dirFile.mkdirs();
            return dirFile;
        }
    }

    @NotNull
    public static File fileIn(@NotNull String dirName, @Nullable String fileName, boolean autoDelete) {
        File root = persistentDir();
        File returnFile = null;
        File co;
        // With a null fileName the subdirectory itself is returned; otherwise a File inside it is
        // returned without being created.
        if (fileName == null) {
            co = ensureSubDir(root, dirName);
            returnFile = co;
        } else {
            co = ensureSubDir(root, dirName);
            File file = new File(co, fileName);
            // With autoDelete, an existing file at that path is removed so the caller starts
            // empty; a failed delete is ignored.
            if (autoDelete && file.exists()) {
                file.delete();
            }

            returnFile = file;
        }

        return returnFile;
    }

    /**
     * Wraps the tag as [threadId:method(file:line):tag] unless it is already bracketed.
     */
    @NotNull
    public static String buildTag(@Nullable String tag) {
        String result;
        // Wrapping is skipped only when both brackets are present, so a tag like "[x" is still
        // wrapped.
        if (!StringsKt.startsWith(tag, "[", false) || !StringsKt.endsWith(tag, "]", false)) {
            StringBuilder buffer = new StringBuilder();
            Thread current = Thread.currentThread();
            Intrinsics.checkExpressionValueIsNotNull(current, "Thread.currentThread()");
            StackTraceElement[] stackTrace = current.getStackTrace();
            StackTraceElement caller = null;
            // Frame 5 is a fixed depth counted from the getStackTrace call, so which method it
            // names depends on how many calls lie between the logging site and here. With six or
            // fewer frames, no location is added.
            if (stackTrace != null && 5 < stackTrace.length) {
                caller = stackTrace[5];
            }

            String methodName = "";
            int lineNumber = 0;
            String fileName = "";


            if (caller != null) {
                methodName = caller.getMethodName();
                fileName = caller.getFileName();
                lineNumber = caller.getLineNumber();
            }

            buffer.append("[");

            current = Thread.currentThread();
            Intrinsics.checkExpressionValueIsNotNull(current, "Thread.currentThread()");
            long threadId = current.getId();
            buffer.append(threadId);

            if (caller != null) {
                buffer.append(":");
                buffer.append(methodName);
                buffer.append("(");
                buffer.append(fileName);
                buffer.append(":");
                buffer.append(lineNumber);
                buffer.append(")");
            }

            // A null or empty tag adds nothing, giving for example [2:load(Repo.java:40)].
            if (!TextUtils.isEmpty(tag)) {
                buffer.append(":" + tag);
            }

            buffer.append("]");
            result = buffer.toString();
            Intrinsics.checkExpressionValueIsNotNull(result, "buffer.toString()");
            tag = result;
        } else {
            result = tag;
        }

        return result;
    }

    public static boolean isDebug() {
        return DarkmagicApplication.b().g();
    }

    public static void logDebug(@NotNull String tag, @Nullable String message) {
        // Only reads the debug flag; nothing is written.
        isDebug();
    }

    public static void log(@NotNull String tag, @Nullable String message) {
        logDebug(tag, message);
    }

    // The callers build their message but pass none; like logDebug it only reads the debug flag.
    public static void d(Object... message) {
        isDebug();
    }

    public static void flush() {
        isDebug();
    }

    @NotNull
    public static File init(@NotNull String dirName, @Nullable String fileName, boolean autoDelete) {
        return fileIn(dirName, fileName, autoDelete);
    }

    public static void logError(@NotNull String tag, @Nullable String message) {
        if (tag == null) {
            Intrinsics.checkNotNullParameter(null, "tag");
            throw null;
        } else {
            // Nothing is logged unless the debug flag is on; a null message is logged as an empty
            // string.
            if (isDebug()) {
                String tagNew = buildTag(tag);
                Log.e(tagNew, message == null ? "" : message);
            }

        }
    }
}
