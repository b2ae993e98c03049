/*
 * File helpers on one shared instance: recursive deletion, reading a stream or file fully into
 * memory, and writing UTF-8 text followed by an fsync. Reads and writes print the stack trace and
 * return null or false instead of throwing, so callers must check results.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtils {

    public static final FileUtils instance = new FileUtils();

    public static boolean deleteFile(@NotNull File file) {
        return instance.deleteRecursively(file);
    }

    /**
     * Deletes children depth first, then the path itself, and continues past failures so as much
     * as possible is removed. Returns true only if every child and the path were deleted; a
     * missing path gives false. Example: a folder holding one undeletable file returns false and
     * stays, since a non-empty directory cannot be deleted.
     */
    public final boolean deleteRecursively(@NotNull File act) {
        File[] children = act.listFiles();
        boolean hasChildren;
        // listFiles is null for a plain file or an unreadable path and empty for an empty folder;
        // both take the single delete below.
        if (children != null && children.length != 0) {
            hasChildren = true;
        } else {
            hasChildren = false;
        }

        boolean result = false;
        if (hasChildren) {
            File[] entries = children;
            int count = children.length;

            // 用来当作返回 result
            boolean forLet = true;
            for (int i = 0; i < count; ++i) {
                File it = entries[i];
                Intrinsics.checkExpressionValueIsNotNull(it, "f");
                boolean result1;
                if (it.isDirectory()) {
                    result1 = this.deleteRecursively(it);
                } else {
                    result1 = it.delete();
                }

                if (!result1) {
                    forLet = false;
                }
            }

            result = act.delete() ? forLet : false;
        } else {
            boolean deleted = act.delete();
            result = deleted;
        }

        return result;
    }

    @Nullable
    public final byte[] readBytes(@NotNull InputStream input) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];

            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            byte[] content = output.toByteArray();
            return content;
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        }

        return null;
    }

    @Nullable
    public final String readText(@NotNull File file) {
        boolean exists = file.exists();
        byte[] content = null;

        FileInputStream input = null;
        if (exists) {
            try {
                try {
                    FileInputStream stream = new FileInputStream(file);
                    // input is assigned only after the stream opens, so a failed open leaves
                    // nothing to close.
                    input = stream;
                    content = this.readBytes((InputStream) stream);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            }

        }

        String text = content != null ? new String(content, kotlin.text.Charsets.UTF_8) : null;
        return text;
    }

    /**
     * With append false, any existing file is deleted and written fresh; missing parent folders
     * are created. Returns true once all bytes are written, even if the later flush, sync or close
     * fails.
     */
    public final boolean writeText(@NotNull File outFile, @NotNull String content, boolean append) {
        if (outFile == null) {
            Intrinsics.checkNotNullParameter(null, "outFile");
            throw null;
        } else if (content == null) {
            Intrinsics.checkNotNullParameter(null, "content");
            throw null;
        } else {
            boolean success = false;

            FileOutputStream output = null;
            byte[] buffer = content.getBytes(kotlin.text.Charsets.UTF_8);

            if (!append) {
                File file = outFile;
                file.delete();
            }

            File folder = outFile.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }

            try {
                try {
                    output = new FileOutputStream(outFile, append);
                    output.write(buffer, 0, buffer.length);
                    success = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } finally {
                // synchronize
                if (output != null) {
                    try {
                        output.flush();
                        // sync asks the OS to push the written bytes to the storage device before
                        // the stream is closed.
                        output.getFD().sync();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        output.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return success;
        }
    }

}
