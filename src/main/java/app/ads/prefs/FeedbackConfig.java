/*
 * Holds the preference store named feedback_config, reached through getInstance from a
 * synchronized lazy holder whose initializer is AdPrefsFactory.INSTANCE; the INSTANCE field itself
 * stays null.
 */
package app.ads.prefs;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

/**
 * 反馈配置存储
 */
public final class FeedbackConfig extends app.prefs.PreferenceStore {

    public static final FeedbackConfig INSTANCE = null;

    @NotNull
    public static final kotlin.Lazy instanceHolder = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            AdPrefsFactory.INSTANCE);

    @NotNull
    public static final FeedbackConfig getInstance() {
        // The holder's value is cast here, so the initializer must produce a FeedbackConfig or a
        // ClassCastException is thrown.
        return (FeedbackConfig) instanceHolder.getValue();
    }

    public FeedbackConfig() {
        super("feedback_config");
    }

}
