/*
 * Hosts the account navigation graph and records whether the caller asked for sign-in or sign-up.
 * The companion starters put a "type" extra, and sign-up also puts a "register_bind" flag.
 * onCreate reads the type back.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.findNavController
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import wifisecurity.ufovpn.android.R

class NewAccountActivity : DarkmagicAppCompatActivity() {

    var accountType = "sign_in"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "type" extra keeps the "sign_in" default.
        accountType = intent.getStringExtra("type") ?: "sign_in"
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up presses are handed to the nav controller of the host view, and its result is
        // returned.
        val navController = findNavController(R.id.account_gragh)
        return navController.navigateUp()
    }

    override fun getLayoutResId() = R.layout.activity_new_account

    companion object {
        fun startSignIn(context: Context) {
            val intent = Intent(context, NewAccountActivity::class.java)
            intent.putExtra("type", "sign_in")
            context.startActivity(intent)
        }

        fun startSignUp(context: Context, shouldRebind: Boolean) {
            val intent = Intent(context, NewAccountActivity::class.java)
            intent.putExtra("type", "sign_up")
            intent.putExtra("register_bind", shouldRebind)
            context.startActivity(intent)
        }
    }
}
