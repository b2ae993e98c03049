// Stand-in for the navigation-fragment-ktx extension (navigation-fragment-ktx is not served):
// Fragment.findNavController() is NavHostFragment.findNavController(this).
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
