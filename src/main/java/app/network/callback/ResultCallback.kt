/*
 * Wraps each OkHttp response or IOException in a MaskedResponse and hands it to
 * MainThreadListener.dispatchOnMain. Success, HTTP error and transport error all take that one
 * path, so the receiver must read the wrapper's isSuccessful to tell them apart.
 */
package app.network.callback

import app.account.tasks.MainThreadListener
import app.net.masked.MaskedResponse
import net.callback.ResponseListener
import app.option.AbsentOption
import app.option.PresentOption
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ResultCallback(private val listener: ResponseListener?): Callback {

    override fun onResponse(call: Call, response: Response) {
        listener?.let { caller ->
            val masked: MaskedResponse = if (!response.isSuccessful) {
                MaskedResponse("Unexpected code '${response}'", response)
            } else MaskedResponse(response, "mask", 6, 6)

            // Both branches dispatch the same object, so the Option only records which branch ran.
            val outcome = if (masked.isSuccessful) {
                (caller as MainThreadListener).dispatchOnMain(masked)
                PresentOption(Unit)
            } else AbsentOption.ABSENT

            outcome.let {
                when (it) {
                    is PresentOption -> Unit
                    is AbsentOption -> (caller as MainThreadListener).dispatchOnMain(masked)
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        listener?.let { caller ->
            val masked = MaskedResponse(e)
            // The listener must also implement MainThreadListener, or this cast and the two above
            // throw ClassCastException.
            caller as MainThreadListener
                caller.dispatchOnMain(masked)
        }
    }
}
