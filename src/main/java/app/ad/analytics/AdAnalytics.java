/*
 * Counts ad actions per string key in a preference-backed store, reached through one lazily
 * created shared instance. increment reads a key's count, adds one and writes it back, while
 * getCount only reads.
 */
package app.ad.analytics;

import app.prefs.PreferenceStore;

import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AdAnalytics extends PreferenceStore {
    public static final AdAnalytics Companion = null;
    @NotNull
    public static final kotlin.Lazy lazyInstance;

    /**
     * The first call runs the EventStatsFactory initializer under a lock, and later calls return
     * the same cached value, cast here to AdAnalytics.
     */
    @NotNull
    public static final AdAnalytics getInstance() {
        return (AdAnalytics) lazyInstance.getValue();
    }


    public final int getCount(@NotNull String key) {
        return PreferenceStore.getInt$default(this, key, 0, 2, null);
    }


    /**
     * Returns the new count: with a stored 4 it writes and returns 5. At Integer.MAX_VALUE the sum
     * wraps to Integer.MIN_VALUE.
     */
    public final int increment(@NotNull String action) {
        if(action== null) {
            Intrinsics.checkNotNullParameter(null, "action");
            throw null;
        } else {
            int current = PreferenceStore.getInt$default(this, action, 0, 2, null);
            int count = current + 1;
            putInt(action, count);
            return count;
        }
    }

    public AdAnalytics() {
        // Every count is kept under the "ad_analytics" store name handed to PreferenceStore.
        super("ad_analytics");
    }

    static {
        lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new EventStatsFactory());
    }
}
