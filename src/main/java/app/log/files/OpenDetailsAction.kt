/*
 * Navigates from the log fragment to the details screen, passing the chosen path in a bundle.
 */
package app.log.files

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import calbevex.free.unblock.proxy.vpn.slide.log.LogFragment
import wifisecurity.ufovpn.android.R

class OpenDetailsAction(private val fragment: LogFragment): Function1<String, Unit> {
    override fun invoke(path: String) {
        val bundle = Bundle().apply {
            // The receiving screen must read the path under this key.
            putString("key_path", path)
        }
        NavHostFragment.findNavController(fragment).navigate(R.id.action_logFragment_to_detailsFragment, bundle)
    }
}
