/*
 * Single-argument callback that appends each non-null view to the list it was given, changing that
 * list in place; null views are skipped.
 */
package app.home.actions

import android.view.View
import kotlin.jvm.internal.Lambda

class ViewCollector(private val views: ArrayList<View>) : Lambda<Unit>(1), Function1<View?,
    Unit> {

    fun addView(view: View?) {
        if (view == null) {
            return
        }
        views += view
    }

    override fun invoke(v: View?) {
        addView(v)
    }
}
