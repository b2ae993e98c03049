package app.ad.analytics;

import app.prefs.c;

import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Counts ad actions by key; the super call passes "ad_analytics".
 */
public final class AdAnalytics extends c {
    public static final AdAnalytics Companion = null;
    @NotNull
    public static final kotlin.Lazy lazyInstance;

    @NotNull
    public static final AdAnalytics getInstance() {
        return (AdAnalytics) lazyInstance.getValue();
    }


    public final int getCount(@NotNull String key) {
        return c.d(this, key, 0, 2, null);
    }


    /**
     * Returns the new count, e.g. a key read as 4 is written back and returned as 5.
     */
    public final int increment(@NotNull String action) {
        if(action== null) {
            Intrinsics.checkNotNullParameter(null, "action");
            throw null;
        } else {
            int current = c.d(this, action, 0, 2, null);
            int count = current + 1;
            j(action, count);
            return count;
        }
    }

    public AdAnalytics() {
        super("ad_analytics");
    }

    static {
        lazyInstance = j1.d.b.c.a.l2(LazyThreadSafetyMode.SYNCHRONIZED, EventStatsFactory.INSTANCE);
    }
}
