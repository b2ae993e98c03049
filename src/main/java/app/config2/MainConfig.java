/*
 * Preference store named main_config, created on the first getInstance call through a synchronized
 * lazy value. INSTANCE stays null, so callers must use getInstance.
 */
package app.config2;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.common.ColorUtils;
import app.prefs.PreferenceStore;

/**
 * 通用配置项
 */
public final class MainConfig extends PreferenceStore {
    public static final MainConfig INSTANCE = null;
    @NotNull
    public static final Lazy lazyInstance = ColorUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ProbeFactory.INSTANCE);

    public MainConfig() {
        super("main_config");
    }

    public static final MainConfig getInstance() {
        return (MainConfig) lazyInstance.getValue();
    }
}
