package base.util

import android.content.Context
import android.util.TypedValue

/** dp to pixels on this context's display. */
fun Context.dpToPx(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
