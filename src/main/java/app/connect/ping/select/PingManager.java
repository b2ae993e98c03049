/*
 * Entry point for pinging a list of server options. It records the current proxy mode, turns each
 * option that has an IP into a PingEntity, and stores the entity count as icmp_in_cnt. It then
 * hands the list to PingLauncher2 together with a PingResultSorter that reports back through the
 * given callback.
 */
package app.connect.ping.select;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import app.account.tasks.ConnectStats;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.intents.AppState;
import app.intents.ServerProfile;
import app.latency.PingLauncher2;

import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo;

import unnamed.UiActionLambda;

public final class PingManager extends PingBase {
    /**
     * singleton instance.
     */
    public static final PingManager instance = new PingManager();

    public final boolean isProxyEnabled() {
        return AppState.serviceStarted.get();
    }

    public final void pingAll(@NotNull List<ConnectInfo.OptionInfo> options,
                              @NotNull Function2<? super Pair<ConnectInfo.OptionInfo, ServerProfile>, ? super Integer, Unit> callback) {
        ProfileConfig profileConfig = ProfileConfig.getInstance();
        // Saved as used_proxy_mode before pinging, so the mode in force when the ping began stays
        // recorded even if the proxy mode changes later.
        profileConfig.putString("used_proxy_mode", profileConfig.getProxyMode());
        UiActionLambda onDone = new UiActionLambda(5, callback);
        ServerSelector selector = new ServerSelector(callback);

        List<PingEntity> entities = new ArrayList<>();
        for (ConnectInfo.OptionInfo info : options) {
            // Options with an empty IP are skipped and left out of the count.
            if (info.getIp().length() == 0) continue;
            // mask 12: isAccessible and delay take their default values
            entities.add(new PingEntity(info, info.getIp(), false, 0, 12));
        }

        // Example: three options, one with no IP, give icmp_in_cnt 2 and two entities pinged.
        ConnectStats.instance.getStats().put("icmp_in_cnt", entities.size());
        // The timeout argument comes from the config key icp_to, which is 1 when unset.
        PingLauncher2.PingLauncher2_start(PingLauncher2.INSTANCE, entities, 1,
                MainConfig.getInstance().getInt("icp_to", 1), null,
                new PingResultSorter(this, onDone, selector), 8);
    }
}
