package app.intents;

import app.prefs.PreferenceStore;

import org.jetbrains.annotations.NotNull;

public final class CoreConfig extends PreferenceStore {
    public static final CoreConfig Companion = null;
    @NotNull
    public static final kotlin.Lazy defaults;

    static {
        // Built once, at class load, from CoreConfigDefaults.INSTANCE.
        kotlin.Lazy defaultsLazy = j1.d.b.c.a.m2(CoreConfigDefaults.INSTANCE);
        defaults = defaultsLazy;
    }

    /**
     * Backed by the preference store named core_config.
     */
    public CoreConfig() {
        super("core_config");
    }
}
