/*
 * Builds one inflated row for each filtered file in a directory and appends it to the given parent
 * view group. Each row shows the file's name, formatted size and last-modified date. Tapping a row
 * goes to a LogFileClickListener built from the file, the caller's callback and the parent. One
 * shared instance is created lazily.
 */
package app.log.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.support.device.FileSizeUtils
import com.gallarel.framework.DarkmagicApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import unnamed.FileNameFilter
import wifisecurity.ufovpn.android.R

class LogFileList {
    fun populateFileList(file: File, prefix: String, parent: ViewGroup, bootClick: (String) -> Unit) {
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles(FileNameFilter(0, prefix))
            for (f in files) {
                // The row is inflated with no root, so its layout params are set explicitly below.
                val view: View = LayoutInflater.from(DarkmagicApplication.c()).inflate(R.layout.layout_file, null)
                // A width of -1 is MATCH_PARENT, and the height is 50 dp converted to pixels.
                view.layoutParams =
                    LinearLayout.LayoutParams(-1, app.common.ColorUtils.dpToPx(DarkmagicApplication.c(), 50))
                val tvName: TextView = view.findViewById(R.id.tv_name)
                val tvSize: TextView = view.findViewById(R.id.tv_size)
                val tvTime: TextView = view.findViewById(R.id.tv_time)
                tvName.text = f.name
                tvSize.text = FileSizeUtils.formatFileSize(FileSizeUtils.getSize(f))
                val lastModified = f.lastModified()
                // A new formatter is created for each row, and only the day is shown, as
                // four-digit year, two-digit month and two-digit day joined by dots.
                tvTime.text = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(lastModified))
                view.setOnClickListener(LogFileClickListener(f, bootClick, parent))
                parent.addView(view)
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy initialization builds a single instance even if several threads reach
         * it first.
         */
        val instance: LogFileList by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LogFileList()
        }
    }
}
