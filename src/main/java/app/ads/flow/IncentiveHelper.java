/*
 * Offers one shared instance with two helpers for incentive ads. One splits a count of seconds
 * into hours, minutes and seconds for a callback. The other decides from video config preferences
 * and days since first use whether incentive ads are on.
 */
package app.ads.flow;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

import app.ads.prefs.MainConfig;
import app.config2.VideoConfig;
import app.prefs.PreferenceStore;

/**
 * 激励广告开关控制
 */
public final class IncentiveHelper {
    public static final IncentiveHelper INSTANCE;
    public static boolean enabled;

    static {
        INSTANCE = new IncentiveHelper();
    }

    public final void splitSeconds(int seconds, @NotNull Function3<? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        // For 3725 seconds: 3725 / 3600 gives 1 hour, leaving 125, which gives 2 minutes and 5
        // seconds.
        int hours = seconds / 3600;
        int rest = seconds % 3600;
        callback.invoke(hours, rest / 60, rest % 60);
    }

    public final boolean isIncentiveEnabled() {
        VideoConfig instance = VideoConfig.INSTANCE;
        PreferenceStore prefs = VideoConfig.getInstance();
        // A missing key counts as enabled.
        boolean enabled = prefs.getBoolean("incentive_enable", true);
        if (enabled) {
            int modeNum = prefs.getInt("inc_mode_num", -1);
            // inc_mode_num 为正数时，未超过该值则不开启
            if (modeNum != 0 && modeNum > 0 && MainConfig.getInstance().getDaysSinceFirstUse() <= modeNum) {
                return false;
            }
            return true;
        }
        return false;
    }
}
