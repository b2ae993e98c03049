/*
 * Preference store named video_config, shared through a synchronized lazy value and reached with
 * getInstance. rewardRangeKey is a mutable static key name that starts as video_ad_reward_range.
 */
package app.config2;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.common.ColorUtils;
import app.prefs.PreferenceStore;

/**
 * 视频广告配置
 */
public final class VideoConfig extends PreferenceStore {
    public static final VideoConfig INSTANCE = null;
    @NotNull
    public static final Lazy lazyInstance = ColorUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, BatcherFactory.INSTANCE);
    @NotNull
    public static String rewardRangeKey = "video_ad_reward_range";

    public VideoConfig() {
        super("video_config");
    }

    public static final VideoConfig getInstance() {
        return (VideoConfig) lazyInstance.getValue();
    }
}
