/*
 * Feeds each line of a process's error stream to LogAction, built with 0 and this lambda, until
 * the stream ends.
 */
package app.vpn.connect

import unnamed.LogAction
import java.io.InputStream

/** Logs each line a process writes to its error stream under the process's tag. */
class ReadErrorStreamLambda(val tag: String, private val stream: InputStream) : () -> Unit {
    override fun invoke() {
        try {
            // An IOException, such as the stream closing when the process dies, ends the loop
            // silently.
            stream.bufferedReader().forEachLine(LogAction(0, this))
        } catch (e: java.io.IOException) {
        }
    }
}
