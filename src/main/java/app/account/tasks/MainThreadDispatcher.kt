/*
 * Delivers a (success, code) result to OrderLoginTask.onResult on the main thread. It calls
 * directly when already on the main looper, and otherwise posts a CallbackRunnable2.
 */
package app.account.tasks

import android.os.Handler
import android.os.Looper

class MainThreadDispatcher(val owner: OrderLoginTask) : (Boolean, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, resultCode: Int) {
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            owner.onResult(isSuccess, resultCode)
        } else {
            Handler(mainLooper).post(CallbackRunnable2(this, isSuccess, resultCode))
        }
    }
}
