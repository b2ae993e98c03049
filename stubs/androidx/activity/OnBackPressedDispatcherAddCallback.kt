// Stand-in for the activity-ktx extension (activity-ktx is not served): addCallback(owner) { }
// adds an enabled OnBackPressedCallback running the block, tied to owner's lifecycle.
package androidx.activity

import androidx.lifecycle.LifecycleOwner

/**
 * Unlike activity-ktx, this returns Unit instead of the callback and takes no enabled argument.
 */
fun OnBackPressedDispatcher.addCallback(owner: LifecycleOwner, onBackPressed: OnBackPressedCallback.() -> Unit) {
    addCallback(owner, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    })
}
