/*
 * Switches its own manifest component on or off at runtime through setEnabled. While enabled, it
 * answers boot broadcasts by calling AppState.startVpnService.
 */
package com.calbevex.connect.base

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.intents.AppState

/**
 * Starts the VPN service again after a reboot. It is enabled while a connection runs and disabled
 * when the service stops by itself.
 */
class BootReceiver : BroadcastReceiver() {
    companion object {
        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            // DONT_KILL_APP keeps the running app alive while the setting changes, and the setting
            // persists across reboots.
            AppState.app.packageManager.setComponentEnabledSetting(
                ComponentName(AppState.app, BootReceiver::class.java),
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored. LOCKED_BOOT_COMPLETED is sent before the user first unlocks
        // the device.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED || intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED) {
            AppState.startVpnService()
        }
    }
}
