/*
 * Keeps a process-wide map of connection counters and starts background report tasks. getStats and
 * put create the map with its default values on first use, while getExtraParams returns the raw
 * field, which is null until then. recordUsage and recordState each start a new thread that runs
 * one report task, and the static onReported and markUploaded hooks call into them. Loading the
 * class needs the app context, because both cache files are built from its cache directory. It
 * also reads the device id from MainConfig.
 */
package app.account.tasks;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.ads.prefs.MainConfig;
import app.lifecycle.ServerConfig;
import kotlinx.coroutines.GlobalScope;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

public final class ConnectStats {
    /**
     * Null until getStats or put first triggers initStats; every caller shares this one map.
     */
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
        // Replaces any existing map, so counters put earlier are discarded. The defaults are
        // ss_ips 2, the six in/out count keys -1, and the two *_random keys 0.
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
        // Every call starts a fresh thread, and the task runs on it synchronously through run(),
        // with GlobalScope passed in as its scope.
        new Thread(() -> new ConnectReportTask(GlobalScope.INSTANCE, usedMode, duration, firstConnect).run()).start();
    }

    public final void recordState(boolean firstConnect) {
        new Thread(() -> new SsUsageReportTask(firstConnect).run()).start();
    }

    // The report caches (ReportCache): ss_connect keeps its unsent body in ssConnectFile, ss_use in
    // ssUseFile.
    public static final File cacheFile = ssUseFile;

    public static ConnectStats getInstance() {
        return instance;
    }

    public final void put(@NotNull String key, int value) {
        // Goes through getStats, so a put before any read still starts from the default map.
        getStats().put(key, value);
    }

    public static File getMarkerFile() {
        return ssConnectFile;
    }

    public static File getPendingFile() {
        return ssConnectFile;
    }

    public static HashMap<String, Integer> getExtraParams() {
        // Unlike getStats, this never initializes, so it can return null.
        return statsMap;
    }

    // A cached ss_connect body was sent: the current connect is reported next.
    public static void onReported(@NotNull String usedMode, long duration, boolean firstConnect) {
        instance.recordUsage(usedMode, duration, firstConnect);
    }

    // A cached ss_use body was sent: the current usage is reported next.
    public static void markUploaded(boolean firstConnect) {
        instance.recordState(firstConnect);
    }

    public static String apiUrl() {
        return ServerConfig.getReportDelayUrl();
    }

    public static void postFailure(@NotNull HashMap<String, String> params, @NotNull JSONObject json) {
        new ReportFailureCoroutine(params, json).start();
    }

    static {
        // Runs last in static initialization, after instance, the two files and cacheFile are set.
        deviceId = MainConfig.getInstance().getDeviceId();
    }
}
