/*
 * Supplies a list either directly (case 0) or by running a stored function (case 1). In case 1 an
 * SSLPeerUnverifiedException becomes an empty list, while other exceptions and a non-list result
 * still propagate.
 */
package unnamed

import javax.net.ssl.SSLPeerUnverifiedException

class SafeListSupplier(private val switchId: Int, private val value: Any) : (() -> List<*>) {
    override fun invoke(): List<*> {
        when (switchId) {
            0 -> {
                return value as List<*>
            }

            1 -> {
                return try {
                    (value as (() -> Any?)).invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any>()
                }
            }

            else -> throw NullPointerException()
        }
    }
}
