/*
 * Appends finished requests and tagged app records to a log file that changes each day.
 * handleResult formats each request. Every companion entry point reduces to log, which adds the
 * time and tag and writes through writeLogFile. The file name and the timestamp use a new
 * SimpleDateFormat on each call, so threads never share a formatter.
 */
package calbevex.free.unblock.proxy.vpn.connect

import androidx.annotation.Keep
import app.network.callback.RequestRecord
import app.util.FeedbackLog
import com.calbevex.connect.utils.writeLogFile
import com.gallarel.framework.network.filter.INetFilter
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes every finished request, and the connect actions the app records, to the day's
 * feedback/proxy_yyyy_MM_dd.log (the "proxy" log the log screen lists and feedback sends).
 * It never handles a request, so the filters after it still see it.
 */
@Keep
class StatisticFilter : INetFilter {

    /**
     * Returns the simple class name, "StatisticFilter".
     */
    override fun name(): String {
        return StatisticFilter::class.java.simpleName
    }

    override fun handleResult(res: RequestRecord?): Boolean {
        if (res != null) {
            val err = res.error
            // For example, method GET, url /x, code 200 and 153 ms with no error give "GET /x 200
            // 153ms"; an error is added after a space. A null record logs nothing.
            log("http", "${res.method} ${res.url} ${res.httpCode} ${res.tookMs}ms" + if (err != null) " " + err else "")
        }
        // Always false, so the record counts as not handled.
        return false
    }

    companion object {
        @JvmStatic
        fun logFile(): File {
            // The file is chosen on each call from today's date, so lines written after midnight
            // start a new file.
            val day = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(Date())
            return File(FeedbackLog.feedbackDir(), "proxy_$day.log")
        }

        @JvmStatic
        @JvmOverloads
        fun log(tag: String? = null, message: String?) {
            // The line prefix is the time to the millisecond, with a colon before the
            // milliseconds.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(Date())
            // A line is the time, then the tag in brackets ("record" when the tag is null), then
            // the message; a null message is written as "null".
            writeLogFile("$time [${tag ?: "record"}] $message", logFile())
        }

        /**
         * d, e, track, addRecord and both record overloads only choose a default tag, then call
         * log.
         */
        @JvmStatic
        fun d(tag: String?, message: String?) = log(tag, message)

        @JvmStatic
        @JvmOverloads
        fun e(tag: String? = "error", msg: String?) = log(tag, msg)

        @JvmStatic
        fun track(tag: String?, message: String?) = log(tag, message)

        @JvmStatic
        @JvmOverloads
        fun addRecord(tag: String? = "action", message: String?) = log(tag, message)

        @JvmStatic
        fun record(message: String?) = log("action", message)

        @JvmStatic
        fun record(tag: String?, message: String?) = log(tag, message)

        /** The servers offered for a connect, one "country city address" entry each. */
        @JvmStatic
        fun filterList(servers: List<*>?): String {
            // A null list gives "[]"; elements use toString, so two servers give "[a, b]".
            return servers?.joinToString(", ", "[", "]") ?: "[]"
        }

        @JvmStatic
        fun stackTraceOf(e: Throwable): String {
            val writer = StringWriter()
            // Gives the full stack trace, causes included, as one string.
            e.printStackTrace(PrintWriter(writer))
            return writer.toString()
        }
    }
}
