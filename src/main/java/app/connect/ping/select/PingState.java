/*
 * Bundles the state of one ping round: the options, a list for DataDelay results, a callback that
 * receives this state with the chosen option and profile, and the proxy mode resolved at
 * construction.
 */
package app.connect.ping.select;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.config2.ProfileConfig;
import app.intents.ServerProfile;
import app.vpn.connect.ProfileStore;

import calbevex.free.unblock.proxy.vpn.bridge.DataDelay;
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo;

public final class PingState {
    @NotNull
    public final List<ConnectInfo.OptionInfo> options;
    @NotNull
    public final ArrayList<DataDelay> results;
    public final Function4<PingState, Pair<ConnectInfo.OptionInfo, ServerProfile>, Integer, List<DataDelay>, Unit> callback;
    public String mode;
    public AtomicBoolean running;
    public ProfileStore connection;

    public PingState(@NotNull List<ConnectInfo.OptionInfo> options,
                     @NotNull ArrayList<DataDelay> results,
                     @NotNull Function4<? super PingState, ? super Pair<ConnectInfo.OptionInfo, ServerProfile>, ? super Integer, ? super List<DataDelay>, Unit> callback) {
        this.options = options;
        this.results = results;
        // The cast drops the wildcard bounds so the field can be invoked with exact types.
        this.callback = (Function4) callback;
        this.mode = ProfileConfig.getInstance().getProxyMode();
        this.running = new AtomicBoolean(false);
        // mode_auto is replaced by the stored auto_proxy preference, or by an empty string when
        // that key is missing. running starts false and connection stays null after construction.
        if (Intrinsics.areEqual(this.mode, "mode_auto")) {
            String autoProxy = ProfileConfig.getInstance().prefs.getString("auto_proxy", "");
            if (autoProxy == null) {
                // getString can return null here only if null is stored under auto_proxy, since
                // the default is not null; in that case this throws a NullPointerException.
                Intrinsics.throwNpe();
                throw null;
            }

            this.mode = autoProxy;
        }

    }
}
