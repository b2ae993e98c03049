/*
 * Static chain over INetFilter instances; a null list drops every record.
 */
package app.dispatch

import app.network.callback.RequestRecord
import com.gallarel.framework.network.filter.INetFilter

/** Hands each finished request to the registered net filters, in order, until one handles it. */
object ResultDispatcher2 {
    @JvmStatic
    var filters: ArrayList<INetFilter>? = null

    @JvmStatic
    fun dispatch(record: RequestRecord) {
        val list = filters ?: return
        // Iterates a copy, so filters can be added or removed during dispatch; a filter that
        // throws is skipped and the next one is tried.
        for (filter in ArrayList(list)) {
            try {
                if (filter.handleResult(record)) {
                    return
                }
            } catch (e: Exception) {
            }
        }
    }
}
