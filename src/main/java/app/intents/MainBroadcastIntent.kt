/*
 * Builds an immutable broadcast PendingIntent for MainIntentBroadcast with request code 0, updated
 * in place. It fits the (Context) -> PendingIntent type of AppState.configureIntent.
 */
package app.intents

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.calbevex.connect.base.MainIntentBroadcast

object MainBroadcastIntent : (Context) -> PendingIntent {
    override fun invoke(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(context, 0,
            Intent(context,MainIntentBroadcast::class.java),PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
