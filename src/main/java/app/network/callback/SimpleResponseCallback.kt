package app.network.callback

import app.net.masked.MaskedResponse
import net.callback.ResponseCallback
import app.option.AbsentOption
import app.option.PresentOption
import o1.a1
import o1.f
import o1.g
import java.io.IOException

class SimpleResponseCallback(private val listener: ResponseCallback?) : g {


    override fun a(call: f, response: a1) {
        // The wrapper is built before the null check, so it is created even when no listener is
        // set.
        var masked: MaskedResponse
        if (!response.d()) {
            val message = "Unexpected code '$response'"
            masked = MaskedResponse(message, response)
        } else {
            masked = MaskedResponse(response)
        }
        // Exactly one of onSuccess or onFailure is called per response, chosen by isSuccessful.
        listener?.let { caller ->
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

    override fun b(call: f, e: IOException) {
        listener?.let {
            it.onFailure(MaskedResponse(e))
        }
    }
}
