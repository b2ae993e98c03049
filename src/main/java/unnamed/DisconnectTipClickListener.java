/*
 * Handles clicks on the disconnect tip of the MainActivity passed as target. Kind 0 only hides the
 * tip view, while kind 1 hides it and then calls reconnectVpn. Both log a distinct click event
 * afterwards, and any other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import analytics.EventTracker;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

public final class DisconnectTipClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DisconnectTipClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0: {
                View disconnectAdView = ((MainActivity) target).disconnectView;
                disconnectAdView.setVisibility(View.GONE);
                EventTracker.getInstance().logEvent("disconnected_tip_click_cancel");
                break;
            }
            case 1: {
                View disconnectAdView = ((MainActivity) target).disconnectView;
                disconnectAdView.setVisibility(View.GONE);
                ((MainActivity) target).reconnectVpn(false, "big-connect-button");
                // This event is logged after reconnectVpn returns, so an exception thrown there
                // means the event is never logged.
                EventTracker.getInstance().logEvent("disconnected_tip_click_disconnect");
                break;
            }
            default:
                throw null;
        }
    }
}
