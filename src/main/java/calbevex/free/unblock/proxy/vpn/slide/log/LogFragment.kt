/*
 * Builds the diagnostics screen. It fills six info rows with device and account values and then
 * fills four file lists. The view is built only on the first call and returned as-is on later
 * calls. Each row shares one layout: bindRow finds its title and value views and picks the text by
 * the row's id. Each list is filled by LogFileList from a directory and a name, and every list
 * item uses the same OpenDetailsAction.
 */
package calbevex.free.unblock.proxy.vpn.slide.log

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import app.ads.prefs.MainConfig
import app.config2.ProfileConfig
import app.latency.PingLauncher2
import app.log.files.CloseLogClickListener
import app.log.files.LogFileList
import app.log.files.OpenDetailsAction
import app.ui.binding.LiveDataFragment
import app.util.FeedbackLog
import java.util.Arrays
import java.util.Locale
import wifisecurity.ufovpn.android.R

class LogFragment : LiveDataFragment() {
    lateinit var rootView: View

    override fun clearBindings() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the first view is reused, the rows and lists show the values read on the first
        // inflation, not current ones.
        if (::rootView.isInitialized)
            return rootView

        rootView = inflater.inflate(R.layout.fragment_log, container, false)

        val backView = rootView.findViewById<View>(R.id.layout_back) as View
        backView.setOnClickListener(CloseLogClickListener(this))

        bindRow(R.id.os_version)
        bindRow(R.id.device_model)
        bindRow(R.id.device_abi)
        bindRow(R.id.device_id)
        bindRow(R.id.token)
        bindRow(R.id.api_server)

        // One action object is shared by all four lists, so every file item opens details the same
        // way.
        val action = OpenDetailsAction(this)
        LogFileList.instance.populateFileList(FeedbackLog.feedbackDir(),
                "proxy", rootView.findViewById<View>(R.id.layout_proxy) as LinearLayout,
                action)

        LogFileList.instance.populateFileList(FeedbackLog.feedbackDir(),
                "crash", rootView.findViewById<View>(R.id.layout_crash) as LinearLayout,
                action)

        // The analytics list reads the "log" subdirectory of the persistent directory; the other
        // three lists read the feedback directory.
        LogFileList.instance.populateFileList(FeedbackLog.ensureSubDir(FeedbackLog.persistentDir(), "log"),
                "analytics", rootView.findViewById<View>(R.id.layout_analytics) as LinearLayout,
                action)

        LogFileList.instance.populateFileList(FeedbackLog.feedbackDir(),
                "secondTestLog", rootView.findViewById<View>(R.id.layout_proxy_test) as LinearLayout,
                action)

        return rootView
    }

    // Each row is an included layout holding a title and a value text view
    fun bindRow(@IdRes id: Int) {
        val aboutView = rootView.findViewById<View>(id) as View
        val tvTitle = aboutView.findViewById<View>(R.id.tv_title) as TextView
        val tvValue = aboutView.findViewById<View>(R.id.tv_value) as TextView

        // An id not matched below leaves the row's title and value as they are in the layout.
        when (id) {
            R.id.os_version -> {
                tvTitle.text = "OS Version"
                // This shows the numeric API level, for example "33", not the release name.
                tvValue.text = Build.VERSION.SDK_INT.toString()
            }
            R.id.device_model -> {
                tvTitle.text = "Device Model"
                // The protocol name is upper-cased with the default locale, so "abc" on a "Pixel"
                // model shows "Pixel [ABC]".
                val proto = PingLauncher2.getProtocolName().uppercase(Locale.getDefault())
                tvValue.text = Build.MODEL + " [" + proto + "]"
            }
            R.id.device_abi -> {
                tvTitle.text = "Device ABI"
                // Arrays.toString formats the list as, for example, "[arm64-v8a, armeabi-v7a]".
                tvValue.text = Arrays.toString(Build.SUPPORTED_ABIS)
            }
            R.id.device_id -> {
                tvTitle.text = "Device ID"
                tvValue.text = MainConfig.getInstance().getDeviceId()
            }
            R.id.token -> {
                tvTitle.text = "token"
                tvValue.text = ProfileConfig.getInstance().getToken()
            }
            R.id.api_server -> {
                tvTitle.text = "Admin domain"
                tvValue.text = MainConfig.getInstance().getLastAvailableDomain()
            }
        }
    }
}
