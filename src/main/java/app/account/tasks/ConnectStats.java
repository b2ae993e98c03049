package app.account.tasks;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.ads.prefs.MainConfig;
import kotlin.jvm.internal.Intrinsics;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

public final class ConnectStats {
    public static HashMap<String, Integer> statsMap;
    public static final ConnectStats instance = new ConnectStats();
    public static final File ssUseFile = new File(CalbeVex.getContext().getCacheDir(), "ssuse");
    public static final File ssConnectFile = new File(CalbeVex.getContext().getCacheDir(), "ssconnect");
    public static final String deviceId;

    @NotNull
    public final HashMap<String, Integer> getStats() {
        if (statsMap == null) {
            this.initStats();
        }

        HashMap<String, Integer> stats = statsMap;
        if (stats == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        return stats;
    }

    public final void initStats() {
        statsMap = new HashMap<>();
        HashMap<String, Integer> map = statsMap;
        if (map != null) {
            map.put("ss_ips", 2);
        }

        map = statsMap;
        if (map != null) {
            map.put("icmp_in_cnt", -1);
        }

        map = statsMap;
        if (map != null) {
            map.put("icmp_out_cnt", -1);
        }

        map = statsMap;
        if (map != null) {
            map.put("auth_in_cnt", -1);
        }

        map = statsMap;
        if (map != null) {
            map.put("auth_out_cnt", -1);
        }

        map = statsMap;
        if (map != null) {
            map.put("conn_in_cnt", -1);
        }

        map = statsMap;
        if (map != null) {
            map.put("conn_out_cnt", -1);
        }

        map = statsMap;
        if (map != null) {
            map.put("icmp_out_random", 0);
        }

        map = statsMap;
        if (map != null) {
            map.put("conn_random", 0);
        }
    }

    public final void recordUsage(@NotNull String usedMode, long duration, boolean firstConnect) {
        j1.d.b.c.a.k2(n1.a.d1.g, null, null, new ConnectReportTask(usedMode, duration, firstConnect, null), 3, null);
    }

    public final void recordState(boolean firstConnect) {
        j1.d.b.c.a.k2(n1.a.d1.g, null, null, new SsUsageReportTask(firstConnect, null), 3, null);
    }

    static {
        deviceId = MainConfig.getInstance().getDeviceId();
    }
}
