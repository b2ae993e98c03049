/*
 * Shows a promotional invite screen driven by the JSON string stored under operate_config in
 * HomeConfig. If that JSON carries a usable web_url, the screen hands off to WebViewActivity and
 * closes. Otherwise it fills in a title, body text, an image loaded with Glide and an optional
 * call-to-action button. A missing or unparsable config closes the activity at once. The button's
 * link is kept in the url field between onCreate and the click that opens it in an external
 * viewer.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.bumptech.glide.Glide
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import app.home.config.HomeConfig
import wifisecurity.ufovpn.android.R

class InviteActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_invite
    }

    /**
     * Set only when the config contains a btn_info object; while it is null, a click on the
     * call-to-action button does nothing.
     */
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.layout_back).setOnClickListener(this)
        val operate = HomeConfig.getInstance().getString("operate_config", null)
        if (!TextUtils.isEmpty(operate)) {
            var `object`: JSONObject? = null
            // A parse failure is swallowed and leaves the object null, which leads to finish in
            // the else branch below.
            try {
                `object` = JSONObject(operate)
            } catch (e: Exception) {
            }

            if (`object` != null) {
                // a configured web page replaces this screen
                val url = `object`.optString("web_url")
                // optString returns an empty string for a missing key, and the literal text null
                // is also treated as absent, so either case falls through to the native layout.
                if (url.isNotEmpty() && url != "null") {
                    // The mode is set on WebViewActivity before it starts, and the URL travels in
                    // the key_operate extra.
                    WebViewActivity.openMode = 7
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("key_operate", url)
                    startActivity(intent)
                    finish()
                    return
                }
                val title = `object`.optString("title")
                val content = `object`.optString("content")
                val imageUrl = `object`.optString("pic_url")
                val ctaObject = `object`.optJSONObject("btn_info")
                val titleTV = findViewById<TextView>(R.id.tv_title)
                val contentTV = findViewById<TextView>(R.id.tv_content)
                val iconIV = findViewById<ImageView>(R.id.img)
                val ctaButton = findViewById<Button>(R.id.btn_cta)
                ctaButton.setOnClickListener(this)
                contentTV.text = content
                titleTV.text = title
                val request = Glide.with(this).asDrawable()
                request.load(imageUrl)
                    .into(iconIV)
                if (ctaObject != null) {
                    this.url = ctaObject.optString("link")
                    val ctaTitle = ctaObject.optString("text")
                    ctaButton.text = ctaTitle
                }
            } else {
                finish()
            }
        } else {
            finish()
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> {
                finish()
            }
            R.id.btn_cta -> {
                val url = this.url
                if (url != null) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        // The intent is launched from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK; any failure, such as no app being able to open
                        // the link, is ignored.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        CalbeVex.getAppContext().startActivity(intent)
                    } catch (e: Exception) {
                        return
                    }
                }
            }
        }
    }
}
