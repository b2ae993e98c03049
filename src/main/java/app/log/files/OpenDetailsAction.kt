package app.log.files

import android.os.Bundle
import calbevex.free.unblock.proxy.vpn.slide.log.LogFragment
import wifisecurity.ufovpn.android.R

/**
 * Opens the details screen for the clicked log file path.
 */
class OpenDetailsAction(private val fragment: LogFragment): Function1<String, Unit> {
    override fun invoke(path: String) {
        val bundle = Bundle().apply {
            // Both sides of the navigation must use the same "key_path" key.
            putString("key_path", path)
        }
        i1.i.b.c.s(fragment).e(R.id.action_logFragment_to_detailsFragment, bundle)
    }
}
