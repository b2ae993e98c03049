package app.intents

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object MainBroadcastIntent : (Context) -> PendingIntent {
    override fun invoke(context: Context): PendingIntent {
        // An activity intent: Android 12 and later block activity starts from a receiver a notification calls.
        return PendingIntent.getActivity(context, 0,
            Intent(context, AppState.targetClass.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
