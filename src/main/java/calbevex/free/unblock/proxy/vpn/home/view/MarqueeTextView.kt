/*
 * Sets a text view up in its constructor for an endless one-line marquee. It reports itself
 * focused so the scrolling runs without real focus.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line text that scrolls as a marquee (the home-screen notice, tv_marquee_tip).
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee forever.
        marqueeRepeatLimit = -1
        // The view must be focusable for the marquee to be allowed to scroll.
        isFocusable = true
        isFocusableInTouchMode = true
    }

    // A marquee only runs in a focused view; this keeps it running without taking the focus.
    override fun isFocused(): Boolean = true
}
