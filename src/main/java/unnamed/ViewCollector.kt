/*
 * Appends each non-null view to the list given at construction, so the caller's list is changed in
 * place; both selectors behave the same, null views are skipped, and other selectors throw
 * NullPointerException.
 */
package unnamed

import android.view.View
import java.util.ArrayList

class ViewCollector(selector: Int, args: ArrayList<View>) : Function1<View?, Unit> {
    private val selector: Int
    private val args: ArrayList<View>
    init {
        this.selector = selector
        this.args = args
    }

    override fun invoke(view: View?) {
        when (selector) {
            0 -> if (view != null) {
                args.add(view)
            }
            1 -> if (view != null) {
                args.add(view)
            }
            else -> throw NullPointerException()
        }
    }
}
