/*
 * Click listener that makes a view act as a back button by running the onBackPressed handling of
 * the AdActivity it was given.
 */
package app.ad.ui;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.ad.AdActivity;

public final class BackButtonListener implements View.OnClickListener {

    public final AdActivity activity;

    public BackButtonListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
