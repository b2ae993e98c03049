package app.auth.fallback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.AndroidUtilsLight;
import com.google.android.gms.common.util.Hex;

/**
 * Holds this app's package name and the uppercase hex hash of its signing certificate. The hash is
 * null when it cannot be read.
 */
public final class PackageInfoHelper {
    public final String packageName;
    public final String certificateHash;
    public PackageInfoHelper(Context context) {
        String name = context.getPackageName();
        Preconditions.checkNotNull(context);
        // Throws on an empty name, so packageName is never empty.
        this.packageName = Preconditions.checkNotEmpty(name);
        // Both failure paths log and leave certificateHash null instead of throwing.
        byte[] hash = null;
        try {
            hash = AndroidUtilsLight.getPackageCertificateHashBytes(context, this.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            String sb = String.valueOf(name); // Get the package name as a string
            Log.e("FBA-PackageInfo",
                    sb.length() != 0 ? "no pkg: ".concat(sb) : new String("no pkg: ")); // Log an error message for no package
            this.certificateHash = null; // Set certificateHash to null
            return;
        }

        if (hash == null) { // The package does not have exactly one signing certificate
            String sb = String.valueOf(name); // Get the package name as a string
            Log.e("FBA-PackageInfo",
                    sb.length() != 0 ? "single cert required: ".concat(sb) : new String("single cert required: ")); // Log an error message for the certificate requirement
            this.certificateHash = null; // Set certificateHash to null
        } else {
            this.certificateHash = Hex.bytesToStringUppercase(hash, false);// Convert hash to hexadecimal string
        }
    }
}
