/*
 * Holds a stack of overlay views and the one currently shown; callers keep both up to date.
 */
package app.vpn.client.core.shared.home.stack

import android.view.View
import java.util.Stack

/**
 * Overlay views of the home screen in the order they were shown; back hides the top visible one.
 */
class ViewStack {
    val views: Stack<View> = Stack()
    var current: View? = null
}
