/*
 * Singleton preference store over "core_config" for reward time, reward counts and connect time.
 * The instance comes from a lazy built by CoreConfigDefaults, so getInstance always returns the
 * same object. String and int writes can be batched: beginEdit opens an editor, putString and
 * putInt then write into it instead of the store, and commitEdit writes them all at once.
 */
package app.intents;

import app.prefs.PreferenceStore;

import org.jetbrains.annotations.NotNull;

public final class AppPrefs extends PreferenceStore {
    public static final AppPrefs Companion = null;
    @NotNull
    public static final kotlin.Lazy defaults;

    static {
        // Built once, at class load, from CoreConfigDefaults.INSTANCE.
        kotlin.Lazy defaultsLazy = kotlin.LazyKt.lazy(CoreConfigDefaults.INSTANCE);
        defaults = defaultsLazy;
    }

    /**
     * Backed by the preference store named core_config.
     */
    public AppPrefs() {
        super("core_config");
    }

    private android.content.SharedPreferences.Editor editor;

    public static AppPrefs getInstance() {
        // The cast holds because CoreConfigDefaults returns an AppPrefs.
        return (AppPrefs) defaults.getValue();
    }

    /** Reward time left, in seconds. */
    public int getRewardTime() {
        return getInt("rtl", 0);
    }

    public void setRewardTime(int seconds) {
        putInt("rtl", seconds);
    }

    public int getRemainingTime() {
        return getRewardTime();
    }

    public int getIncentiveLeftTs() {
        return getRewardTime();
    }

    /** Reward videos still allowed today: the daily limit "rct" less those watched ("rwt"). */
    public int getRewardChances() {
        // Example: limit rct 3 with rwt 1 gives 2; with nothing stored it gives 3 - 0 = 3. The
        // result is negative when rwt exceeds rct.
        return getInt("rct", 3) - getInt("rwt", 0);
    }

    public void setRewardCount(int count) {
        putInt("rwt", count);
    }

    public long getConnectTime() {
        return getLong("ct", 0L);
    }

    public void setConnectTime(long time) {
        putLong("ct", time);
    }

    /** Writes between beginEdit and commitEdit go to the store in one commit. */
    public void beginEdit() {
        // A second beginEdit before commitEdit replaces the editor, and the uncommitted writes
        // made to the first are lost.
        editor = prefs.edit();
    }

    @Override
    public void putString(@NotNull String key, String value) {
        // The batch applies only while an editor is open. putLong has no such override, so
        // setConnectTime always writes through the base store.
        if (editor != null) editor.putString(key, value); else super.putString(key, value);
    }

    @Override
    public void putInt(@NotNull String key, int value) {
        if (editor != null) editor.putInt(key, value); else super.putInt(key, value);
    }

    public void commitEdit() {
        // commit writes synchronously; clearing the editor ends the batch, so later writes go
        // straight to the store.
        if (editor != null) editor.commit();
        editor = null;
    }

    public void save() {
        commitEdit();
    }
}
