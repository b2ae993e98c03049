/*
 * On a tap, calls dismissWinPremiumTip on the stored MainActivity, and nothing else reaches the
 * activity from this listener.
 */
package app.home.actions;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

public final class ConnectButtonListener implements View.OnClickListener{

    public ConnectButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        boolean firstLaunch = MainActivity.isFirstLaunch;
        mainActivity.dismissWinPremiumTip();
    }
}
