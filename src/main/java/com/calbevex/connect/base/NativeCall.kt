/*
 * Exposes empty preset strings on one shared instance and answers Google Play services questions
 * through GoogleApiAvailabilityLight.
 */
package com.calbevex.connect.base

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * Device and build facts the app asks of its native side. No preset domain lists are bundled
 * here, so the presets are empty and callers use their own defaults.
 */
class NativeCall {
    /**
     * Both presets are empty strings, never null.
     */
    val presetProAccounts: String = ""
    val presetFreeAccounts: String = ""

    companion object {
        @JvmStatic
        val instance = NativeCall()

        /** True when Google Play services are usable on this device. */
        @JvmStatic
        fun checkGoogleService(context: Context): Boolean {
            // Any status other than SUCCESS, such as an update being required, gives false.
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }

        /** The name of the Google Play services state (e.g. SERVICE_MISSING). */
        @JvmStatic
        fun getGoogleName(context: Context): String {
            val api = GoogleApiAvailabilityLight.getInstance()
            // Turns the same status code into its readable name.
            return api.getErrorString(api.isGooglePlayServicesAvailable(context))
        }
    }
}
