/*
 * Returns a file named after the id with an .acl suffix in the app's no-backup directory, creating
 * it empty when it is missing and leaving an existing file as it is.
 */
package vpn.acl;

import android.content.Context;

import java.io.File;

import app.intents.AppState;
import app.text.StringHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AclFiles {
    /**
     * The marker argument is ignored.
     */
    public AclFiles(DefaultConstructorMarker eVar) {}

    public static File createAclFile$default(AclFiles aclFiles, String id, Context context, int flags) {
        try {
            Context context2;
            // Bit 2 of flags means no context was passed, so the application from AppState is used
            // instead.
            if ((flags & 2) != 0) {
                context2 = AppState.INSTANCE.getApplication();
            } else {
                context2 = context;
            }
            if (id == null) {
                Intrinsics.checkNotNullParameter(null, "id");
                throw null;
            } else if (context2 != null) {
                File file = new File(context2.getNoBackupFilesDir(), StringHelper.concatStrings(id, ".acl"));
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file;
            } else {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
        } catch (Throwable t) {
            // An IOException from createNewFile is rethrown unchecked.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
