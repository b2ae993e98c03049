/*
 * Forwards a click to the static WelcomeActivity.tryProceed with the stored activity, which
 * decides whether to move on.
 */
package app.home.actions;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity;

public final class WelcomeButtonListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public WelcomeButtonListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WelcomeActivity.tryProceed(activity);
    }
}
