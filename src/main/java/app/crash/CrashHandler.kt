/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, then on
 * each crash appends the stack trace to a per-day crash log in the feedback directory, shows a
 * toast, waits about three seconds and exits the process with status 1. A header of device,
 * display, version, locale and device-identifier fields is written only when the log starts fresh.
 * The device identifier is read from shared preferences, or derived once from a chain of fallbacks
 * and cached there for later crashes.
 */
package app.crash

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import app.common.ColorUtils
import app.util.FeedbackLog
import app.util.FileUtils
import app.text.StringHelper
import com.gallarel.framework.DarkmagicApplication
import java.io.BufferedReader
import java.io.FileReader
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.math.max
import kotlin.math.min

class CrashHandler(private val application: DarkmagicApplication) : Thread.UncaughtExceptionHandler {
    init {
        // Construction replaces whatever default handler was installed before; that handler is not
        // kept or called.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, exception: Throwable?) {
        // A null throwable returns at once: nothing is logged, no toast is shown and the process
        // is not exited here.
        if (exception == null) return
        val stringWriter = StringWriter(1024)
        // The trace is rendered into memory first so its emptiness can be checked before any file
        // work; the initial capacity of 1024 grows as needed.
        val printWriter = PrintWriter(stringWriter)
        exception.printStackTrace(printWriter)
        printWriter.close()
        val log = stringWriter.toString()
        // The name carries only the day in yyyy_MM_dd form, so every crash on the same day goes to
        // the same file.
        val file = FeedbackLog.fileIn("feedback", StringHelper.newBuilderOf("crash_")
                .append(SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(Date()))
                .append(".log").toString(), false)
        val fileUtils = FileUtils.instance
        // An empty trace skips all file writing, but the toast, the wait and the exit below still
        // happen.
        if (log.isNotEmpty()) {
            file.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            var append = true
            // 当文件超过 500KB 时重新创建
            if (file.exists() && file.length() > 500 * 1024) {
                file.delete()
                append = false
            }
            val stringBuilder = StringBuilder()
            // The header is built only for a missing, empty or just-deleted file, so appended
            // entries share the one header at the top.
            if (!file.exists() || file.length() == 0L || !append) {
                stringBuilder.append(StringHelper.newBuilderOf("OSVersion    = ").append(Build.VERSION.SDK_INT).append("\r\n")
                        .append("DeviceBrand  = ").append(Build.BRAND).append("\r\n").append("DeviceModel  = ")
                        .append(Build.MODEL).append("\r\n").append("Manufacturer = ")
                        .append(Build.MANUFACTURER).append("\r\n").append("DeviceABI    = ")
                        .append(Arrays.toString(Build.SUPPORTED_ABIS))
                        .append("\r\n"))

                val darkmagic = DarkmagicApplication.getInstance()
                val windowManager = darkmagic.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // Width and height are ordered to match the orientation: a 1080x2340 size read in
                // landscape is logged as 2340x1080.
                val screenSize = if (darkmagic.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) Point(max(size.x, size.y), min(size.x, size.y)) else Point(min(size.x, size.y), max(size.x, size.y))
                val configContext = DarkmagicApplication.getAppContext()
                val prefsContext = configContext.applicationContext ?: configContext
                stringBuilder.append("ScreenSize   = ").append(screenSize.x).append("x").append(screenSize.y).append("\r\n")
                        .append("densityDpi   = ").append(darkmagic.resources.displayMetrics.densityDpi).append("\r\n")
                        .append("OldVersion   = ").append(prefsContext.getSharedPreferences("darkmagic_def_app_config", Context.MODE_PRIVATE).getInt("old_version", 0)).append("\r\n")
                        .append("CurVersion   = ").append(darkmagic.getVersionName()).append("\r\n")
                        .append("DebugMode    = ").append(darkmagic.getDebugMode()).append("\r\n")
                        .append("ChannelName  = ").append("GooglePlay").append("\r\n")
                val locale = Locale.getDefault()
                stringBuilder.append("Country      = ").append(locale.getLanguage()).append("_").append(locale.getCountry()).append("\r\n")
                        .append("AppLanguage  = ").append(darkmagic.getAppLanguage()).append("\r\n")
                        .append("DeviceId     = ")
                var appendId: String? = null
                val context = DarkmagicApplication.getAppContext()
                val devicePrefs = context.getSharedPreferences("device__prefs_010", Context.MODE_PRIVATE)
                appendId = devicePrefs.getString("device_id", null)
                // A non-empty cached identifier is used as is; otherwise one is derived and its
                // suffix letter records which source supplied it.
                if (appendId == null || appendId.isEmpty()) {
                    // 获取设备id
                    val android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                    // The secure ID is rejected when null, equal to one fixed value or shorter
                    // than 15 characters; an accepted ID gets suffix "A".
                    appendId = if (android_id == null || android_id == "9774d56d682e549c" || android_id.length < 15) "" else android_id
                    if (appendId.isNotEmpty()) appendId = StringHelper.concatStrings(appendId, "A")
                    else {
                        var serial = ""
                        var bufferedReader: BufferedReader? = null
                        try {
                            // Scans /proc/cpuinfo for the first "Serial" line whose value after
                            // the colon has no run of ten zeros; read errors are swallowed and
                            // leave serial empty.
                            bufferedReader = BufferedReader(FileReader("/proc/cpuinfo"))
                            var line: String?
                            while (true) {
                                line = bufferedReader.readLine()
                                if (line == null) break
                                if (line.startsWith("Serial")) {
                                    line = line.substring(line.indexOf(":") + 1, line.length).trim()
                                    if (!line.contains("0000000000")) {
                                        serial = line
                                        break
                                    }
                                }
                            }
                        } catch (ignored: Exception) {
                        } finally {
                            bufferedReader?.close()
                        }
                        if (serial.isNotEmpty()) appendId = StringHelper.concatStrings(serial, "C")
                        else {
                            // With no usable serial, a value stored in the dev_info file is reused
                            // so the identifier stays stable between crashes.
                            appendId = fileUtils.readText(FeedbackLog.fileIn("log", "dev_info", false))
                            if (appendId == null || appendId.isEmpty()) {
                                // A random 64-bit number in hex without leading zeros plus "R" is
                                // created and written back to dev_info for later reuse.
                                appendId = BigInteger(64, Random()).toString(16) + "R"
                                fileUtils.writeText(FeedbackLog.fileIn("log", "dev_info", false), appendId, false)
                            }
                        }
                    }
                    // 更新device id
                    devicePrefs.edit().putString("device_id", appendId).apply()
                }
                stringBuilder.append(appendId).append("\r\n")
                // The dashed line closes the header; each entry below it starts with a blank line.
                stringBuilder.append("--------------------------------\r\n")
            }
            // Every entry is stamped to the millisecond together with the app language at the
            // moment of the crash.
            stringBuilder.append("\r\n").append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(Date()))
                    .append(" (").append(DarkmagicApplication.getInstance().getAppLanguage()).append("):").append("\r\n")
                    .append(log).append("\r\n")
            // With append false, the deleted oversized file is replaced by the header and this
            // single entry.
            fileUtils.writeText(file, stringBuilder.toString(), append)
        }

        exception.printStackTrace()
        val mainLooper = Looper.getMainLooper()
        // On the main thread the toast is shown directly; from any other thread it is posted to
        // the main looper.
        if (Looper.myLooper() == mainLooper) {
            ColorUtils.showToast(application.applicationContext, "I'm sorry, Unknown error program, will exit.", 0)
        } else {
            val handler = Handler(mainLooper)
            handler.post { ColorUtils.showToast(application.applicationContext, "I'm sorry, Unknown error program, will exit.", 0) }
        }
        var delay = 3000L
        val startTime = System.currentTimeMillis()
        // An interrupted sleep cuts the remaining delay by the time elapsed since start: an
        // interrupt at 1200 ms leaves 1800 ms to sleep.
        while (delay > 0L) {
            try {
                Thread.sleep(delay)
                break
            } catch (e: Exception) {
                delay -= System.currentTimeMillis() - startTime
            }
        }
        System.exit(1)
    }
}
