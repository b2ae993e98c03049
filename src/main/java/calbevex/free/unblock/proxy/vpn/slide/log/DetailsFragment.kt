/*
 * Shows one log file's name and full text, with back, share and scroll-down buttons. The file path
 * comes from the "key_path" argument, and the share and scroll-down buttons are wired only when
 * that file exists. If the path is null or empty, or the file is missing, the screen shows an
 * error title and a not-found message instead.
 */
package calbevex.free.unblock.proxy.vpn.slide.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.log.files.ShareLogClickListener
import app.ui.binding.LiveDataFragment
import unnamed.ScrollClickListener
import java.io.File
import wifisecurity.ufovpn.android.R

class DetailsFragment : LiveDataFragment() {
    lateinit var rootView: View

    override fun clearBindings() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and reused afterwards
        if (::rootView.isInitialized) return rootView

        rootView = inflater.inflate(R.layout.fragment_details, container, false)
        val tvTitle = rootView.findViewById<View>(R.id.tv_title) as TextView
        val tvContent = rootView.findViewById<View>(R.id.tv_content) as TextView
        val backView = rootView.findViewById<View>(R.id.img_back) as ImageView
        val shareView = rootView.findViewById<View>(R.id.img_share) as ImageView
        val downView = rootView.findViewById<View>(R.id.img_down) as ImageView
        val scrollView = rootView.findViewById<View>(R.id.scroll_view) as ScrollView

        backView.setOnClickListener(ScrollClickListener(0, this))

        val args = arguments
        // A fragment created without arguments gets a null path and goes to the error branch.
        val sourcePath = if (args != null) args.getString("key_path") else null
        if (sourcePath != null && !sourcePath.isEmpty()) {
            val f = File(sourcePath)
            if (f.exists()) {
                tvTitle.text = f.name
                // The whole file is read into memory as text and shown in one text view.
                tvContent.text = f.readText()

                // When the file is missing, the share and down buttons get no click listener and
                // do nothing.
                shareView.setOnClickListener(ShareLogClickListener(this, sourcePath))
                downView.setOnClickListener(ScrollClickListener(1, scrollView))
                return rootView
            }
        }
        // This fallback covers a null path, an empty path and a path to a file that does not
        // exist.
        tvTitle.text = "错误"
        tvContent.text = "找不到目标文件"

        return rootView
    }
}
