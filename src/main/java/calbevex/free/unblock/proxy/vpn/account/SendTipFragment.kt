/*
 * Shows a confirmation after an email was sent. The button, the back arrow and the system Back key
 * all call onClick, which returns to loginFragment. When the "fromReset" argument is true, it also
 * posts true to loadingState of the AccountViewModel scoped to the activity, so other fragments
 * sharing that view model can react.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.account.ui.AccountViewModel
import app.ui.binding.LiveDataFragment
import wifisecurity.ufovpn.android.R

class SendTipFragment : LiveDataFragment(), View.OnClickListener {

    private lateinit var mView: View
    /**
     * Fetched in onClick from the activity's scope, not the fragment's, so the posted state
     * reaches the same instance the other account screens use.
     */
    private var viewModel: AccountViewModel? = null

    private var fromReset = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_send_tip, container, false)

            mView.findViewById<Button>(R.id.btn_back).setOnClickListener(this)
            mView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)

            // A missing argument bundle or key counts as not coming from a reset.
            fromReset = arguments?.getBoolean("fromReset") ?: false

            // With this fragment as lifecycle owner, the callback replaces the default Back
            // handling only while the fragment is started.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                onClick(null)
            }
        }
        return mView
    }

    // Goes back to the login screen; after a reset, notifies the activity's shared view model
    override fun onClick(v: View?) {
        // inclusive = false keeps loginFragment on the stack as the visible destination and
        // removes everything above it.
        findNavController().popBackStack(R.id.loginFragment, false)
        if (fromReset) {
            activity?.let {
                viewModel = ViewModelProviders.of(it).get(AccountViewModel::class.java)
                viewModel?.loadingState?.postValue(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearBindings() {
    }
}
