/*
 * Adapts an OkHttp Callback to a ResponseCallback. Each HTTP response is wrapped in a
 * MaskedResponse and sent to onSuccess or onFailure according to the wrapper's isSuccessful. A
 * transport error becomes a MaskedResponse built from the IOException. With a null listener, both
 * callbacks do nothing.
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

class ListenerCallback(private val listener: ResponseCallback?) : Callback {
    override fun onResponse(call: Call, response: Response) {
        listener?.let { caller ->
            val masked: MaskedResponse = if (!response.isSuccessful) {
                // For a response outside 200..299, the message embeds the Response's toString, so
                // it carries the status code and URL.
                MaskedResponse("Unexpected code '${response}'", response)
            } else MaskedResponse(response, "mask", 6, 6)

            // onSuccess runs only when the wrapper reports isSuccessful; any other response,
            // including one with isSuccessful false, goes to onFailure below.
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
