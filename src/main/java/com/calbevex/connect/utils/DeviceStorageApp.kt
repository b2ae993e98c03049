package com.calbevex.connect.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build

/**
 * An application context whose base is the device-protected storage context of the given context.
 */
@SuppressLint("Registered")
@TargetApi(Build.VERSION_CODES.N)
class DeviceStorageApp(context: Context) : Application() {
    /**
     * Attaching in the constructor gives this object its base before anything reads storage
     * through it. Device-protected storage stays usable before the user unlocks the device.
     */
    init {
        super.attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    /**
     * Returning this keeps callers that ask for the application context on device-protected
     * storage, not on the base's own application context.
     */
    override fun getApplicationContext(): Context = this
}
