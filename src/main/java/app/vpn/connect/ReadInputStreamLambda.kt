/*
 * Feeds each line of a process's output stream to LogAction, built with 1 and this lambda, until
 * the stream ends.
 */
package app.vpn.connect

import unnamed.LogAction
import java.io.InputStream

/** Reads a process's output stream to its end, so the process never blocks on a full pipe. */
class ReadInputStreamLambda(val tag: String, private val stream: InputStream) : () -> Unit {
    override fun invoke() {
        try {
            // An IOException, such as the pipe closing, ends reading silently.
            stream.bufferedReader().forEachLine(LogAction(1, this))
        } catch (e: java.io.IOException) {
        }
    }
}
