package app.prefs;

import m1.n.b.e;

public final class DefaultPrefs extends PreferenceStore {
    public DefaultPrefs(e marker) {
        super("darkmagic_def_app_config");
    }
}
