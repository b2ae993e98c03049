/*
 * Two shared presenter actions: SHARE opens the system chooser for a plain-text send intent, and
 * SET_FLAG makes the same checkNetworkOnce(true) call as ServiceActionLambda.ENABLE_FLAG.
 */
package unnamed

import android.content.Intent
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import app.home.actions.ConnectPresenter
import wifisecurity.ufovpn.android.R

class ShareActionLambda private constructor(private val switchId: Int) : ((ConnectPresenter) -> Unit) {

    companion object {
        val SHARE = ShareActionLambda(0)
        val SET_FLAG = ShareActionLambda(1)
    }

    override fun invoke(presenter: ConnectPresenter) {
        when (switchId) {
            0 -> {
                // presenter.view must be a DarkmagicMVPAppCompatActivity, because it supplies both
                // strings and starts the chooser. share_text becomes the message body and
                // invite_text the chooser title.
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(
                        Intent.EXTRA_TEXT,
                        (presenter.view as DarkmagicMVPAppCompatActivity<*>).getString(R.string.share_text)
                    )
                }

                (presenter.view as DarkmagicMVPAppCompatActivity<*>).startActivity(
                    Intent.createChooser(
                        sendIntent,
                        (presenter.view as DarkmagicMVPAppCompatActivity<*>).getString(R.string.invite_text)
                    )
                )
            }

            1 -> {
                presenter.checkNetworkOnce(true)
            }

            else -> throw NullPointerException()
        }
    }
}
