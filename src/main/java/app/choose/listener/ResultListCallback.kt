package app.choose.listener

import app.connect.ping.select.PingEntity
import unnamed.CallbackRunnable

class ResultListCallback(
    private val owner: ResultsHolder
) : Function1<List<PingEntity>, Unit> {

    override fun invoke(entities: List<PingEntity>) {
        // Hands the list to the activity's UI thread before it is handled.
        owner.activity.runOnUiThread(CallbackRunnable(6, this, entities))
    }
}
