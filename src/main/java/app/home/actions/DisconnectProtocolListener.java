/*
 * Applies a chosen protocol. It hides the protocol panel, saves the protocol as the proxy mode in
 * ProfileConfig, and reconnects through reconnectVpn with the current premium flag and the
 * big-connect-button source. It then logs switch_protocol_click_disconnect.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.config2.ProfileConfig;
import analytics.EventTracker;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

// 点击 Disconnect
public final class DisconnectProtocolListener implements
        View.OnClickListener {

    public final MainActivity activity;

    public final String protocol;

    public DisconnectProtocolListener(MainActivity activity, String protocol) {
        this.activity = activity;
        this.protocol = protocol;
    }

    @Override
    public final void onClick(View view) {
        View view2 = activity.protocolView;
        // A null protocolView throws before the mode is saved, so nothing changes.
        if (view2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        view2.setVisibility(View.GONE);

        ProfileConfig profileConfig = ProfileConfig.INSTANCE;
        // Saving first means the new mode is already stored when reconnectVpn is called.
        ProfileConfig.getInstance().setProxyMode(protocol);
        MainActivity mainActivity = activity;
        mainActivity.reconnectVpn(mainActivity.isPremium, "big-connect-button");
        EventTracker tracker = EventTracker.INSTANCE;
        EventTracker.getInstance().logEvent("switch_protocol_click_disconnect");
    }
}
