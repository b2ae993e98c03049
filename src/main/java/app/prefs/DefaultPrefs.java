/*
 * A PreferenceStore fixed to one preferences name, ignoring its marker argument.
 */
package app.prefs;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DefaultPrefs extends PreferenceStore {
    public DefaultPrefs(DefaultConstructorMarker marker) {
        super("darkmagic_def_app_config");
    }
}
