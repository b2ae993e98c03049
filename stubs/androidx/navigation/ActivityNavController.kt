// Stand-in for the navigation-runtime-ktx extension (navigation-runtime-ktx is not served):
// Activity.findNavController(viewId) is Navigation.findNavController(this, viewId).
package androidx.navigation

import android.app.Activity
import androidx.annotation.IdRes

fun Activity.findNavController(@IdRes viewId: Int): NavController = Navigation.findNavController(this, viewId)
