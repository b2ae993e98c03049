/*
 * Hides MainActivity's network tip view when clicked. If that view is null, the click is ignored
 * instead of throwing.
 */
package app.home.actions;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

public final class HideViewListener implements View.OnClickListener {

    public final MainActivity activity;

    public HideViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View res = activity.networkTipView;
        if (res != null) {
            res.setVisibility(View.GONE);
        }
    }
}
