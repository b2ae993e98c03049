/*
 * Built through its Builder, which only sets the request code. show() opens an AlertDialog whose
 * OK button opens the app's details screen in settings; Cancel just closes the dialog.
 */
package com.gallarel.framework.ui.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import wifisecurity.ufovpn.android.R

/**
 * Tells the user that permissions were denied for good and offers the app's settings screen,
 * whose result comes back to the activity under requestCode.
 */
class PermissionSettingsDialog private constructor(private val activity: Activity, private val requestCode: Int) {

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_settings_title)
            .setMessage(R.string.permission_settings_rationale)
            .setPositiveButton(R.string.ok) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.packageName, null))
                // The result reaches the activity's onActivityResult with this code once the user
                // leaves settings.
                activity.startActivityForResult(intent, requestCode)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    class Builder(private val activity: Activity) {
        /**
         * Stays DEFAULT_SETTINGS_REQ_CODE unless requestCode is called.
         */
        private var requestCode = DEFAULT_SETTINGS_REQ_CODE

        fun requestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun build(): PermissionSettingsDialog = PermissionSettingsDialog(activity, requestCode)
    }

    companion object {
        const val DEFAULT_SETTINGS_REQ_CODE = 16061
    }
}
