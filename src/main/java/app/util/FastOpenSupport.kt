/*
 * Reads the kernel's tcp_fastopen value; a file that is unreadable or not numeric counts as
 * unavailable. Example: 3 is available, 2 is not.
 */
package app.util

import java.io.File

/** TCP fast open is used when the kernel enables it for outgoing connections (bit 1 of the setting). */
object FastOpenSupport {
    @JvmStatic
    fun isAvailable(): Boolean = try {
        (File("/proc/sys/net/ipv4/tcp_fastopen").readText().trim().toInt() and 1) != 0
    } catch (e: Exception) {
        false
    }
}
