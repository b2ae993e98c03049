package app.network.callback

import app.net.masked.MaskedResponse
import net.callback.ResponseCallback
import app.option.AbsentOption
import app.option.PresentOption
import o1.a1
import o1.f
import o1.g
import java.io.IOException

class ListenerCallback(private val listener: ResponseCallback?) : g {
    override fun a(call: f, response: a1) {
        listener?.let { caller ->
            val masked: MaskedResponse = if (!response.d()) {
                MaskedResponse("Unexpected code '${response}'", response)
            } else MaskedResponse(response)

            // onSuccess runs only when the wrapper reports isSuccessful; any other response,
            // including one with d() false, goes to onFailure below.
            val outcome = if (masked.isSuccessful) {
                caller.onSuccess(masked)
                PresentOption(Unit)
            } else AbsentOption

            outcome.let {
                when (it) {
                    is PresentOption -> Unit
                    is AbsentOption -> caller.onFailure(masked)
                }
            }

        }
    }

    /**
     * Transport errors always go to onFailure, and are dropped when no listener is set.
     */
    override fun b(call: f, e: IOException) {
        listener?.let {
            it.onFailure(MaskedResponse(e))
        }
    }
}
