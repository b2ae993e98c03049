/*
 * A FileFilter that accepts files whose name starts with the stored string, compared
 * case-sensitively because ignoreCase is false. Mode 1 also rejects a null file or a null name
 * instead of failing.
 */
package unnamed;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;

public final class FileNameFilter implements FileFilter {
    public final Object suffix;
    public final int mode;

    public FileNameFilter(int mode, Object suffix) {
        this.mode = mode;
        this.suffix = suffix;
    }
    @Override
    public final boolean accept(File pathname) {
        switch(mode) {
            // Mode 0 requires a non-null pathname, since getName is called on it directly. For
            // example, the prefix "log_" accepts log_1.txt but not Log_1.txt.
            case 0:
                String name = pathname.getName();
                return StringsKt.startsWith(name, (String) suffix, false);
            case 1:
                return pathname != null && pathname.getName() != null
                        && StringsKt.startsWith(pathname.getName(), (String) suffix, false);
            default:
                throw null;
        }
    }
}
