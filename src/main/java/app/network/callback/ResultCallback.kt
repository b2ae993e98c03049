package app.network.callback

import app.account.tasks.MainThreadListener
import app.net.masked.MaskedResponse
import net.callback.ResponseListener
import app.option.AbsentOption
import app.option.PresentOption
import o1.a1
import o1.f
import o1.g
import java.io.IOException

/**
 * Every outcome is cast to MainThreadListener before dispatch, so any other listener type throws
 * ClassCastException; a null listener drops the result.
 */
class ResultCallback(private val listener: ResponseListener?): g {

    override fun a(call: f, response: a1) {
        listener?.let { caller ->
            val masked: MaskedResponse = if (!response.d()) {
                MaskedResponse("Unexpected code '${response}'", response)
            } else MaskedResponse(response)

            val outcome = if (masked.isSuccessful) {
                (caller as MainThreadListener).dispatchOnMain(masked)
                PresentOption(Unit)
            } else AbsentOption

            // A success was already dispatched above, so only a failure dispatches here and each
            // response is delivered once.
            outcome.let {
                when (it) {
                    is PresentOption -> Unit
                    is AbsentOption -> (caller as MainThreadListener).dispatchOnMain(masked)
                }
            }
        }
    }

    override fun b(call: f, e: IOException) {
        listener?.let { caller ->
            val masked = MaskedResponse(e)
            caller as MainThreadListener
                caller.dispatchOnMain(masked)
        }
    }
}
