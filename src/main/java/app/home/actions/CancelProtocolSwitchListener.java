/*
 * Closes the protocol switch panel, then calls switchProtocol with the proxy mode already saved in
 * ProfileConfig and true, and logs switch_protocol_click_cancel.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.config2.ProfileConfig;
import analytics.EventTracker;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

// 点击 Cancel
public final class CancelProtocolSwitchListener implements View.OnClickListener {

    public final MainActivity activity;

    public CancelProtocolSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View view2 = activity.protocolView;
        // protocolView must be set before this click arrives; a null view throws before anything
        // is changed or logged.
        if (view2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        view2.setVisibility(View.GONE);
        MainActivity mainActivity = activity;
        ProfileConfig profileConfig = ProfileConfig.INSTANCE;
        // Reapplying the stored mode, not a new one, leaves the saved protocol as it was.
        mainActivity.switchProtocol(ProfileConfig.getInstance().getProxyMode(), true);
        EventTracker tracker = EventTracker.INSTANCE;
        EventTracker.getInstance().logEvent("switch_protocol_click_cancel");
    }
}
