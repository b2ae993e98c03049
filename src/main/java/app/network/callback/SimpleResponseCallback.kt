/*
 * Turns OkHttp results into ResponseCallback calls. The response is wrapped in a MaskedResponse
 * and goes to onSuccess when the wrapper reports success, or to onFailure otherwise. An
 * IOException becomes a failure wrapper.
 */
package app.network.callback

import app.net.masked.MaskedResponse
import net.callback.ResponseCallback
import app.option.AbsentOption
import app.option.PresentOption
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SimpleResponseCallback(private val listener: ResponseCallback?) : Callback {


    override fun onResponse(call: Call, response: Response) {
        // The wrapper is built before the listener check, so the MaskedResponse constructor runs
        // on the response even when no listener is set.
        var masked: MaskedResponse
        if (!response.isSuccessful) {
            val message = "Unexpected code '$response'"
            masked = MaskedResponse(message, response)
        } else {
            masked = MaskedResponse(response, "mask", 6, 6)
        }
        listener?.let { caller ->
            val outcome = if (masked.isSuccessful) {
                caller.onSuccess(masked)
                PresentOption(Unit)
            } else AbsentOption.ABSENT

            outcome.let {
                when (it) {
                    is PresentOption -> Unit
                    is AbsentOption -> caller.onFailure(masked)
                }
            }
        }

    }

    override fun onFailure(call: Call, e: IOException) {
        listener?.let {
            it.onFailure(MaskedResponse(e))
        }
    }
}
