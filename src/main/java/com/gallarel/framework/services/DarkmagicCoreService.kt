/*
 * Hosts BaseComponent children kept in the shared childServices map and forwards each Service
 * lifecycle callback to them in ascending sort order. A child must already be in the map to
 * receive a callback. onCreate also registers for the exit action through IntentBroadcaster, and
 * receiving that action stops the service. onDestroy unregisters, notifies the children, then
 * empties the map.
 */
package com.gallarel.framework.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import app.broadcast.IntentBroadcaster
import app.core.BaseComponent

class DarkmagicCoreService : Service() {
    /**
     * Copies the children before iterating, so a callback that edits childServices does not
     * disturb the current pass; sorting is skipped for zero or one child.
     */
    fun forEachChildService(action: (BaseComponent) -> Unit) {
        val array = run select@{
            if (childServices.size <= 1) {
                return@select childServices.values.toList()
            }
            val array = childServices.values.toTypedArray()
            array.sortBy {
                // Negative sort values count as Int.MAX_VALUE and go last, so sorts 3, -1, 0 run
                // as 0, 3, -1; equal keys keep HashMap order.
                return@sortBy if (it.sort < 0) {
                    Int.MAX_VALUE
                } else {
                    it.sort
                }
            }
            return@select array.asList()
        }

        array.forEach {
            action(it)
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        forEachChildService {
            it.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate() {
        super.onCreate()
        forEachChildService {
            it.onCreate()
        }

        IntentBroadcaster.register(Action_Exit, ::onReceive)
    }

    private fun onReceive(context: Context, intent: Intent) {
        if (Action_Exit == intent.action) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        IntentBroadcaster.unregister(Action_Exit, ::onReceive)
        forEachChildService {
            it.onDestroy()
        }
        childServices.clear()
        super.onDestroy()
    }

    override fun onLowMemory() {
        forEachChildService {
            it.onLowMemory()
        }
    }

    /**
     * Every start request reaches every child; START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        forEachChildService {
            it.onStartCommand()
        }
        return START_STICKY
    }

    override fun onTrimMemory(level: Int) {
        forEachChildService {
            it.onTrimMemory(level)
        }
    }

    companion object {
        private const val Action_Exit = "com.darkmagic.android.framework.message.event.ACTION_EXIT"

        @JvmField
        val childServices = HashMap<String, BaseComponent>()
    }
}
