/*
 * Filename filter, shared as one instance, that accepts only names made entirely of digits, such
 * as "1234" but not "12a".
 */
package app.vpn.connect;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class DigitsFilter implements FilenameFilter {
    public static final DigitsFilter INSTANCE = new DigitsFilter();

    @Override
    public final boolean accept(File file, String name) {
        return TextUtils.isDigitsOnly(name);
    }
}
