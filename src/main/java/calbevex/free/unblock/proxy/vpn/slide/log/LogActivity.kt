/*
 * Hosts the log screens; the base activity inflates the layout returned by getLayoutResId.
 */
package calbevex.free.unblock.proxy.vpn.slide.log

import android.os.Bundle
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import wifisecurity.ufovpn.android.R

class LogActivity : DarkmagicAppCompatActivity() {
    /**
     * The base activity calls this to choose which layout to inflate.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_log
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
