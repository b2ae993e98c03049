/*
 * Formats byte counts as short size strings and adds up sizes across a file tree by recursion.
 */
package app.support.device;

import java.io.File;
import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileSizeUtils {
   @NotNull
   public  static final String formatFileSize(@Nullable Long size) {
        // The #.0 pattern always prints exactly one decimal, so 500 gives 500.0B and 1536 bytes,
        // which is 1536/1024 = 1.5, gives 1.5KB.
        DecimalFormat df = new DecimalFormat("#.0");

        if (size == null||size==0) {
           return "0B";
        }
        if (size < 1024) {
           return   df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
           return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
          return  df.format((double) size / (1024 * 1024)) + "MB";
        } else {
          return   df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }

    public  static final long getSize(@NotNull File f) {
        long size = 0;
        // A missing file counts as 0, and a directory whose list call returns null adds nothing.
        if(!f.exists()){
            return 0;
        }
        if (f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                for (String child : children) {
                    size += getSize(new File(f, child));
                }
            }
        } else {
            size = f.length();
        }
        return size;
    }
}
