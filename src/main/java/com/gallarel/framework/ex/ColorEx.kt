/*
 * Routes five differently named colour lookups, one top-level function and four objects, to
 * ColorUtils.getColor with the same context and resource id.
 */
package com.gallarel.framework.ex

import android.app.Activity
import android.content.Context
import app.common.ColorUtils

/** The framework's colour helpers under the names the screens use; each is ColorUtils.getColor. */
fun applyStatusBarColor(context: Context, res: Int): Int = ColorUtils.getColor(context, res)

object ColorEx {
    // The objects use @JvmStatic so Java code calls them as static methods.
    @JvmStatic
    fun getColorCompat(context: Context, res: Int): Int = ColorUtils.getColor(context, res)
}

object ResourceEx {
    @JvmStatic
    fun getColor(context: Context, res: Int): Int = ColorUtils.getColor(context, res)
}

object ActivityEx {
    @JvmStatic
    fun statusBarColor(activity: Activity, context: Context, res: Int): Int = ColorUtils.getColor(context, res)
}

object StatusBarEx {
    @JvmStatic
    fun resolveStatusBarColor(activity: Activity, context: Context, res: Int): Int = ColorUtils.getColor(context, res)
}
