/*
 * Supports user feedback and outbound links: it builds an email intent whose body is a device
 * report, checks whether Google Play is present, and opens web or store pages. sendFeedbackEmail
 * uses buildDeviceInfo for the message text unless a title is supplied. buildDeviceInfo gathers
 * hardware, storage, display, locale, network, account and app-version lines into one string.
 * openInStore sends the store link to the Play Store app when that package is installed, and hands
 * off to openUrl if starting the activity throws.
 */
package app.support.device

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import app.account.tasks.UserAccount
import app.account.ui.MainConfig as AccountMainConfig
import app.ads.prefs.MainConfig
import app.config2.ProfileConfig
import app.util.NetworkUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.calbevex.connect.base.NativeCall
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

object SupportHelper {

    @JvmOverloads
    fun sendFeedbackEmail(context: Context, errorCode: String? = null, imagePath: String? = null, title: String? = null,
                          emails: Array<String>? = arrayOf(context.getString(R.string.home_email))) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, emails)
        // A non-empty title replaces the device report with the title and errorCode joined without
        // a separator.
        intent.putExtra(Intent.EXTRA_TEXT, if (TextUtils.isEmpty(title)) buildDeviceInfo(context, errorCode) else title + errorCode)
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("$imagePath"))
            // This image MIME type overrides the message/rfc822 type set above, so the chooser
            // lists apps that accept images.
            intent.type = "image/*"
        }
        // The chooser shows the picker on every send instead of going to a default handler.
        val chooser = Intent.createChooser(intent, context.getString(R.string.select_mail_tips))
        context.startActivity(chooser)
    }

    /**
     * Builds a plain-text report of "Label: value" lines, preceded by two blank lines and a
     * separator rule. The errorCode line is added only when errorCode is non-null.
     */
    fun buildDeviceInfo(context: Context, errorCode: String?): String {
        val buffer = StringBuffer()
        buffer.append("\n")
        buffer.append("\n")
        buffer.append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
        buffer.append("\n")

        buffer.append("For fixing problem, please keep info below:")
        buffer.append("\n")

        val manufacturer = android.os.Build.MANUFACTURER
        buffer.append("Manufacturer:  $manufacturer")
        buffer.append("\n")

        var totalMemorySize: Long = 0
        try {
            // /proc/meminfo reports sizes in kB. The value is the second whitespace-separated
            // token, and multiplying by 1024 gives bytes, so "MemTotal: 3825432 kB" becomes
            // 3917242368. On IOException the size stays 0.
            val br = BufferedReader(FileReader("/proc/meminfo"), 8192)
            // First line is "MemTotal: <size> kB"
            val firstLine = br.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            totalMemorySize = firstLine[1].toInt().toLong() * 1024
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        buffer.append("RAM:  " + FileSizeUtils.formatFileSize(totalMemorySize))
        buffer.append("\n")

        val path = Environment.getDataDirectory()
        // Reports the total capacity of the data partition (block count times block size), not the
        // free space.
        val stat = StatFs(path.getPath())
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        buffer.append("STORAGE:  " + FileSizeUtils.formatFileSize(totalBlocks * blockSize))  //内部存储
        buffer.append("\n")

        val model = android.os.Build.MODEL
        buffer.append("Model:  " + model)
        buffer.append("\n")
        buffer.append("Device: " + MainConfig.getInstance().getDeviceId())
        buffer.append("\n")

        var isRoot = false
        // If Superuser.apk or an su binary exists at any of these paths, the device is reported as
        // "Master". The loop stops at the first match.
        val binPaths = arrayOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su")
        for (binPath in binPaths) {
            val file = File(binPath)
            if (file.exists()) {
                isRoot = true
                break
            }
        }
        buffer.append("Power: " + if (isRoot) "Master" else "Normal")
        buffer.append("\n")

        val dm = DisplayMetrics()
        val manager = synchronized(DisplayUtils::class) {
            CalbeVex.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        manager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        // The smaller side is always printed first, so a 1080x2340 screen reads the same in
        // portrait and landscape.
        val resolution = if (height > width) "" + width + "x" + height else "" + height + "x" + width
        buffer.append("Resolution:  $resolution")
        buffer.append("\n")

        // System Language comes from the JVM default locale, while App Language reads the
        // resources configuration through LocaleUtils. The two can therefore differ after
        // applyLanguage has run.
        buffer.append("System Language:  " + Locale.getDefault().toLanguageTag())
        buffer.append("\n")

        val lang = LocaleUtils.getCurrentLocale(CalbeVex.getAppContext()).getLanguage()
        buffer.append("App Language:  $lang")
        buffer.append("\n")

        val release = android.os.Build.VERSION.RELEASE
        buffer.append("Android Version:  $release")
        buffer.append("\n")

        val netType = NetworkUtils.getNetworkType(context)
        buffer.append("Network Type:  $netType")
        buffer.append("\n")

        buffer.append("Country Code:  ${ProfileConfig.getInstance().getUserCountryCode()} [${UserAccount.getIpCountryCode()}]")
        buffer.append("\n")

        val uiModeManager = CalbeVex.getAppContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        buffer.append("isTv  :" + (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION).toString())
        buffer.append('\n')

        if (!NativeCall.checkGoogleService(CalbeVex.getAppContext())) {
            buffer.append("google_service_error: " + NativeCall.getGoogleName(CalbeVex.getAppContext())).append('\n')
        }

        if (errorCode != null) {
            buffer.append("Error Code:  $errorCode")
            buffer.append("\n")
        }

        // Account and version details close the report, and the last line has no trailing newline.
        buffer.append("Account: " + AccountMainConfig.getInstance().getUserEmail() + " Level: " + AccountMainConfig.getInstance().getUserType() + ' ').append("\n")
                .append("isPro: " + AccountMainConfig.getInstance().isPro() + "\n")
                .append("vipLevel: " + AccountMainConfig.getInstance().getVipLevel() + "\n")
                .append("From: " + CalbeVex.getAppContext().getString(R.string.app_name) + " " + CalbeVex.getInstance().getVersionName() + "(" + CalbeVex.getInstance().getVersionCode() + ")")

        return buffer.toString()
    }

    // 検出Google Play是否可用
    fun isGooglePlayAvailable(context: Context): Boolean {
        // Both checks must pass: Play services must report SUCCESS, and the com.android.vending
        // package must be installed. getApplicationInfo throws when that package is missing, and
        // the catch turns this into false.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            try {
                return CalbeVex.getAppContext().getPackageManager().getApplicationInfo("com.android.vending", 0) != null
            } catch (e: Exception) {
                return false
            }

        }
        return false
    }

    // 调用浏览器
    fun openUrl(url: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            CalbeVex.getAppContext().startActivity(intent)
            return true
        } catch (e: Exception) {
            return false
        }

    }

    fun openInStore(pkgName: String) {
        val openIntent = Intent(Intent.ACTION_VIEW)
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        openIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=$pkgName"))
        var hasMarket = false
        try {
            // If the lookup fails, hasMarket stays false and the intent is not bound to any
            // package.
            hasMarket = CalbeVex.getAppContext().getPackageManager().getApplicationInfo("com.android.vending", 0) != null
        } catch (e: Exception) {
        }

        // Binding the intent to the store package opens the Play Store app directly instead of
        // offering a browser.
        if (hasMarket) {
            openIntent.setPackage("com.android.vending")
        }
        try {
            CalbeVex.getAppContext().startActivity(openIntent)
        } catch (e: Exception) {
            // If the launch throws, openUrl retries the same web URL without a package binding,
            // and its boolean result is ignored.
            openUrl("https://play.google.com/store/apps/details?id=$pkgName")
        }

    }

}
