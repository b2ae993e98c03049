/*
 * Hosts a WebView that shows one of several fixed pages or a caller-supplied URL. The companion's
 * open functions set the shared openMode and then start the activity. onCreate reads openMode to
 * pick the page, so the last call before creation decides what loads. onCreate also sets up the
 * WebView with JavaScript, DOM storage and cache-first loading. For a caller URL it appends the
 * stored token and exposes JsBridge for login and sharing.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import app.account.tasks.UserAccount
import app.account.ui.MainConfig
import app.config2.ProfileConfig
import app.slide.callbacks.CloseClickListener
import app.slide.callbacks.LocalApiWebViewClient
import app.slide.callbacks.LoginCallback
import app.slide.callbacks.ProgressChromeClient
import app.slide.callbacks.RegisterCallback

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import wifisecurity.ufovpn.android.R

class WebViewActivity : DarkmagicAppCompatActivity() {

    companion object Companion {
        // Selects which page onCreate loads
        var openMode = 0

        fun openTerms(context: Context) {
            openMode = 2
            context.startActivity(Intent(context, WebViewActivity::class.java))
        }

        /**
         * Exposes the private progress bar to code outside the class, callable from Java as a
         * static method.
         */
        @JvmStatic
        fun getProgressBar(activity: WebViewActivity): ContentLoadingProgressBar {
            return activity.progressBar
        }

        fun openPrivacy(context: Context) {
            openMode = 3
            context.startActivity(Intent(context, WebViewActivity::class.java))
        }

        /**
         * Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; a result is
         * requested only when requestCode is zero or more and the context is an Activity,
         * otherwise the page is started plainly.
         */
        fun startWithUrl(context: Context, url: String, data: Bundle? = null, requestCode: Int = -1) {
            openMode = 7
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("key_operate", url)
            val isAct = context is Activity
            if (!isAct) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (requestCode >= 0 && isAct) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_webview

    private lateinit var tvTitle: TextView
    lateinit var webView: WebView
    private lateinit var imgBack: ImageView
    private lateinit var progressBar: ContentLoadingProgressBar

    /**
     * Set in onCreate to the bundle's title followed by its version, so title A and version 2 give
     * A2, and only when a version is present.
     */
    @JvmField var fullUrl: String? = null

    /**
     * Back steps through the page history first and closes the activity only when there is none.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutBack = findViewById<View>(R.id.layout_back)
        imgBack = findViewById(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)
        layoutBack.setOnClickListener(CloseClickListener(this))
        val bundle = intent.getBundleExtra("key_bundle")
        if (bundle != null) {
            val title = bundle.getString("key_title")
            if (!title.isNullOrEmpty()) {
                tvTitle.text = title
            }
            val version = bundle.getString("key_version")
            if (!version.isNullOrEmpty()) {
                fullUrl = title + version
            }
        }
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.web_view)
        val settings = webView.settings
        // Pages come from the cache whenever a copy exists, even an expired one, and from the
        // network only otherwise.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        // The suffix is joined to the platform user agent with no separating space.
        settings.userAgentString = settings.userAgentString + "skylink"
        // Both clients are installed before any loadUrl, so the first load already reports to
        // them.
        webView.webViewClient = LocalApiWebViewClient(this)
        webView.webChromeClient = ProgressChromeClient(this)
        when (openMode) {
            1 -> webView.loadUrl("http://skylink.example/faq/en.html")

            2 -> webView.loadUrl("https://skylink.example/page/terms?utm_source=android")

            3 -> webView.loadUrl("https://skylink.example/page/privacy?utm_source=android")

            // Modes 4 to 6 restyle the bar with a dark background, hidden title and white back
            // arrow before loading.
            4 -> {
                applyBarStyle()
                webView.loadUrl("https://skylink.example/forget?utm_source=android")
            }

            5 -> {
                applyBarStyle()
                webView.loadUrl("https://skylink.example/register?utm_source=android")
            }

            6 -> {
                applyBarStyle()
                webView.loadUrl("https://skylink.example/change?email=" +
                        MainConfig.getInstance().userEmail)
            }

            // The token parameter is built only when both the user email and the token are
            // non-empty; otherwise personParams stays empty.
            7 -> {
                var personParams = ""
                MainConfig.getInstance().userEmail?.let {
                    if (it.isNotEmpty()) {
                        val token = ProfileConfig.getInstance().token
                        if (token?.isNotEmpty() == true) {
                            personParams = "token=" + token
                        }
                    }
                }
                val url = intent.getStringExtra("key_operate")!!
                if (url.contains("?")) {
                    webView.loadUrl("$url&$personParams")
                } else {
                    webView.loadUrl("$url?$personParams")
                }
                // Only mode 7 exposes JsBridge to page script, under the name androidJs.
                webView.addJavascriptInterface(JsBridge(), "androidJs")

            }
        }
    }

    private fun applyBarStyle() {
        findViewById<View>(R.id.layout_bar).setBackgroundColor(Color.parseColor("#1D1D1D"))
        tvTitle.visibility = View.GONE
        imgBack.setImageResource(R.drawable.ic_back_white)
    }

    inner class JsBridge {
        val webViewActivity: WebViewActivity
            get() = this@WebViewActivity

        /**
         * sign4 selects email login with a RegisterCallback, otherwise password login with a
         * LoginCallback; both callbacks receive this bridge and the username.
         */
        @JavascriptInterface
        public fun loginIn(username: String, password: String, sign4: Boolean) {
            if (sign4) {
                UserAccount.loginByEmail(username, password, RegisterCallback(this, username, password))
            } else {
                UserAccount.loginWithPassword(username, password, LoginCallback(this, username))
            }

        }

        /**
         * Opens the system chooser for a plain-text share of a fixed message.
         */
        @JavascriptInterface
        public fun share() {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "Light up Halloween pumpkin lights, share the luck with friends, " +
                        "and win the Antarctic Tourism Award together! \n" +
                        "Skylink VIP Giveaway for Halloween, Click to Pick Up >" +
                        "https://link.skylink.example/halloween")
            }
            startActivity(Intent.createChooser(shareIntent, "Skylink VIP Giveaway"))
        }
    }
}
