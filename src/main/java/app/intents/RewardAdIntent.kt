/*
 * Builds an immutable activity PendingIntent that brings mainActivityClass to the front with a
 * fixed action and the two flags as is_run_out and is_not_enough extras. Because the request code
 * is always 0 with FLAG_UPDATE_CURRENT, each call replaces the extras of the previous
 * PendingIntent.
 */
package app.intents

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

class RewardAdIntent(private val mainActivityClass: KClass<*>): (Context, Boolean, Boolean) -> PendingIntent {
    override fun invoke(context: Context, isRunOut: Boolean, isNotEnough: Boolean): PendingIntent {
        val intent = Intent(context, mainActivityClass.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.action = "calbevex.free.unblock.proxy.vpn.LOAD_AD"
        intent.putExtra("is_run_out",isRunOut)
        intent.putExtra("is_not_enough",isNotEnough)

        return PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
