/*
 * Delivers ActiveCodeLambda's captured result to its callback when a main-thread Handler runs it.
 */
package app.account.tasks

class CallbackRunnable (
    private val owner: ActiveCodeLambda,
    private val success: Boolean,
    private val days: Int,
    private val code: Int
) : Runnable {

    override fun run() {
        owner.callback(success, days.toString(), code)
    }
}
