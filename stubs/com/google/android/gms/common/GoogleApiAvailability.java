package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for play-services-base's GoogleApiAvailability (that artifact is not served here; the
 * served play-services-basement only has GoogleApiAvailabilityLight, whose check also verifies
 * Google's signing certificate). Only the members the app calls. Google Play services count as
 * available when the package com.google.android.gms is installed; there is no version or signature
 * check. It decides nothing about purchases: billing still answers on its own.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
