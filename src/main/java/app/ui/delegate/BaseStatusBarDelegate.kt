/*
 * Colours an activity's status bar and declares the lifecycle hooks a concrete delegate must
 * implement. The companion holds process-wide delegate classes in static fields, set and read
 * through its static accessors.
 */
package app.ui.delegate

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.gallarel.framework.ui.activity.ActivityDelegateImpl

abstract class BaseStatusBarDelegate(private val activity: Activity) {
    companion object {

        /**
         * These are shared by all instances and stay null until set.
         */
        private var baseDelegateClass: Class<out ActivityDelegateImpl>? = null
        private var oneTimeDelegateClass: Class<out ActivityDelegateImpl>? = null

        @JvmStatic
        fun getBaseDelegateClass(): Class<out ActivityDelegateImpl>?  = baseDelegateClass

        @JvmStatic
        fun getOneTimeDelegateClass(): Class<out ActivityDelegateImpl>? = oneTimeDelegateClass

        @JvmStatic
        fun setBaseDelegateClass(delegateClass: Class<out ActivityDelegateImpl>?) {
            baseDelegateClass = delegateClass
        }

        @JvmStatic
        fun clearOneTimeDelegateClass(delegateClass: Class<out ActivityDelegateImpl>?) {
            // Sets the field to null whatever argument is passed.
            oneTimeDelegateClass = null
        }

        /** The delegate for an activity: the one-time class, else the base class, else ActivityDelegateImpl. */
        @JvmStatic
        fun create(activity: Activity): BaseStatusBarDelegate = ActivityDelegateFactory(null).createDelegate(activity)
    }

    fun setStatusBarColor(color: Int, light: Boolean) {
        val activity = activity
        // From API 23 the window itself draws the bar colour, and the system UI visibility value
        // depends on whether light is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            val window = activity.window
            val decor = window.decorView
            window.addFlags(Int.MIN_VALUE)
            window.setStatusBarColor(color)
            if (light && Build.VERSION.SDK_INT >= 23) {
                decor.setSystemUiVisibility(9216)
            } else {
                decor.setSystemUiVisibility(1280)
            }
        } else {
            // Below API 23, a plain View painted with the colour is inserted to act as the bar.
            val view = View(activity)
            view.setBackgroundColor(color)
            // The height comes from the platform status_bar_height dimension. If the lookup
            // returns 0, the bar gets height 0.
            val identifier = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android")
            val params = ViewGroup.LayoutParams(
                -1,
                if (identifier > 0) activity.getResources().getDimensionPixelSize(identifier) else 0
            )
            val group = activity.findViewById<View>(android.R.id.content) as ViewGroup
            // Nothing is added when the content view has no child. Otherwise the existing first
            // child is set to fit system windows, and the bar goes in at index 0 ahead of it.
            if (group.childCount > 0) {
                val child = group.getChildAt(0)
                child.setFitsSystemWindows(true)
                group.addView(view, 0, params)
            }
        }
    }

    /**
     * Subclasses must implement these lifecycle hooks, and this class never calls them itself.
     */
    abstract fun onCreate()

    abstract fun onDestroy()

    abstract fun onPause()

    abstract fun onResume()

    abstract fun onStart()

    abstract fun onStop()

}
