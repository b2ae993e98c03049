/*
 * Each of three shared, parameterless instances answers one yes/no question about the device:
 * whether its ABI list lacks arm64 and x86, whether a network interface named "arc0" exists, and
 * whether TCP Fast Open looks supported. The interface check can block the calling thread for up
 * to 6200 ms while retrying.
 */
package unnamed

import android.os.Build
import java.io.File
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Arrays
import kotlin.jvm.internal.Lambda

class NetworkSupportCheck(@JvmField val switching_field: Int) : Lambda<Boolean>(0), () -> Boolean {

    override fun invoke(): Boolean {
        when (switching_field) {
            0 -> {
                // True when the device lists neither an arm64 nor an x86 ABI
                val abis = Arrays.toString(Build.SUPPORTED_ABIS)
                // The check is a substring test on the joined list: ["armeabi-v7a", "armeabi"]
                // gives true, while any list containing "arm64-v8a" or "x86_64" gives false.
                return !abis.contains("arm64") && !abis.contains("x86")
            }
            1 -> {
                // Looks up the "arc0" interface, retrying with a growing delay while the lookup fails
                var found = false
                var attempt = 0
                while (attempt < 5) {
                    try {
                        if (NetworkInterface.getByName("arc0") != null) {
                            found = true
                        }
                    } catch (e: SocketException) {
                        // Only a SocketException is retried; a null result means the interface is
                        // absent and ends the loop at once. Five straight failures sleep
                        // 200+400+800+1600+3200 = 6200 ms, then return false.
                        attempt++
                        Thread.sleep(100L shl attempt)
                        continue
                    }
                    break
                }
                return found
            }
            2 -> {
                // TCP Fast Open: readable sysctl, or else a kernel version of 3.7.1 or later
                if (File("/proc/sys/net/ipv4/tcp_fastopen").canRead()) {
                    return true
                }
                val match = Regex("^(\\d+)\\.(\\d+)\\.(\\d+)").find(System.getProperty("os.version") ?: "")
                    ?: return false
                // Traces: "3.7.0" gives false, "3.7.1" and "3.10.2" give true, "2.6.39" gives
                // false, and "3.7" has no third number, so the regex fails and the check returns
                // false.
                return when (match.groupValues[1].toInt()) {
                    in Int.MIN_VALUE..2 -> false
                    3 -> when (match.groupValues[2].toInt()) {
                        in Int.MIN_VALUE..6 -> false
                        7 -> match.groupValues[3].toInt() >= 1
                        else -> true
                    }
                    else -> true
                }
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val abiCheck = NetworkSupportCheck(0)

        @JvmField
        val networkCheck = NetworkSupportCheck(1)

        @JvmField
        val tcpFastOpenCheck = NetworkSupportCheck(2)
    }
}
