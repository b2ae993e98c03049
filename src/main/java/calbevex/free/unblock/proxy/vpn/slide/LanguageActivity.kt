/*
 * Lists the languages named in a string-array resource and marks the entry whose code matches
 * MainConfig's current language with a tick and green text. Names and codes come from two parallel
 * arrays read by index. Each row's click is handled by a LanguageSwitchListener built from the
 * adapter and that row's code. A separate translate link opens a URL from resources in an external
 * viewer through the application context.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.common.ColorUtils
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import app.ads.prefs.MainConfig
import app.slide.callbacks.LanguageSwitchListener
import wifisecurity.ufovpn.android.R

class LanguageActivity : DarkmagicAppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.layout_back).setOnClickListener {
            finish()
        }
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LanguageAdapter(this)

        findViewById<TextView>(R.id.tv_translate).setOnClickListener(TranslateClickListener)
    }

    /**
     * Holds the context only to read resources, inflate rows and resolve colors; both arrays are
     * read once, when the adapter is created.
     */
    class LanguageAdapter(val context: Context) :
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
        private val languageNames: Array<String> =
            context.resources.getStringArray(R.array.language_names)
        private val languageCodes: Array<String> =
            context.resources.getStringArray(R.array.language_code)

        override fun getItemCount(): Int {
            // The count follows the codes array, so language_names needs at least as many entries,
            // or binding a row throws an index error.
            return languageCodes.size
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            holder.nameView.text = languageNames[position]
            val code = languageCodes[position]

            // highlight the language currently in use
            if (code == MainConfig.getInstance().currentLanguage) {
                // Both branches set visibility and color because rows are recycled, and a reused
                // view would otherwise keep a previous row's tick and color.
                holder.tickView.visibility = View.VISIBLE
                holder.nameView.setTextColor(ColorUtils.getColor(context, R.color.home_green_text))
            } else {
                holder.tickView.visibility = View.GONE
                holder.nameView.setTextColor(ColorUtils.getColor(context, R.color.account_text))
            }
            // A new listener is created on every bind, so it always carries the code of the row
            // currently shown.
            holder.itemView.setOnClickListener(LanguageSwitchListener(this, code))

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.layout_language_item, parent, false)
            return LanguageViewHolder(itemView)
        }

        inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.tv_name)
            val tickView: ImageView = itemView.findViewById(R.id.img_tick)

        }

    }

    /**
     * A single shared instance that keeps no activity reference and uses the application context
     * instead, so FLAG_ACTIVITY_NEW_TASK is needed; a failure to start, such as no app for the
     * link, is ignored.
     */
    object TranslateClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            val ctx = CalbeVex.getAppContext()
            val url = ctx.getString(R.string.translate_url)
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
            } catch (e: Exception) {
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_language
    }

    companion object {

        const val selectedIndex = 0
    }
}
