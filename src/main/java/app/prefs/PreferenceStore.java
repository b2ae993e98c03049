/*
 * Wraps one named SharedPreferences file opened at construction, offering typed reads with or
 * without a default and typed writes. Each put commits through apply, which updates the in-memory
 * values at once and writes to disk in the background, so a following get already sees the new
 * value. The put*2 methods and the static get*$default helpers only forward to these reads and
 * writes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallarel.framework.DarkmagicApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *    Класс для работы с настройками
 */
public abstract class PreferenceStore {

    /** Ссылка на экземпляр настроек SP. */
    public final SharedPreferences prefs;

    /**
     *    Инициализация при создании, указываем настраиваемое имя SP.
     *
     * @param name Имя SP.
     */
    public PreferenceStore(final @NotNull String name) {
        // If getContext returns null, the next line throws NullPointerException, so a store can
        // only be built once that context exists.
        final Context ctx = DarkmagicApplication.getContext();

        final Context context = ctx.getApplicationContext();
        // The application context is preferred so the preferences are not tied to a shorter-lived
        // context; ctx itself is used only when getApplicationContext returns null, and
        // MODE_PRIVATE keeps the file to this app.
        this.prefs = (context != null ? context : ctx).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     *    Получить значение типа String по ключу.
     *
     * @param key Ключ-строка.
     */
    @Nullable public String getString(final @NotNull String key) {
        // Missing keys give null; a key stored with another type makes SharedPreferences throw
        // ClassCastException, here and in every typed getter.
        return prefs.getString(key, null);
    }

    /**
     *    Получить значение типа String по ключу, либо вернуть значение по умолчанию.
     *
     * @param key Ключ-строка.
     * @param def Строка по умолчанию.
     */
    @Nullable public String getString(final @NotNull String key, @Nullable final String def) {
        return prefs.getString(key, def);
    }

    /**
     *    Сохранить значение типа String по ключу.
     *
     * @param key Ключ-строка.
     * @param value Строка значения.
     */
    public void putString(final @NotNull String key, @Nullable final String value) {
        // A null value removes the key, since SharedPreferences treats putString with null like
        // remove.
        prefs.edit().putString(key, value).apply();
    }

    /**
     *    Получить значение типа Int по ключу.
     *
     * @param key Ключ-строка.
     */
    public int getInt(final @NotNull String key) {
        // A missing key and a stored 0 both read as 0; use the def overload to tell them apart.
        return prefs.getInt(key, 0);
    }

    /**
     *    Получить значение типа Int по ключу, либо вернуть значение по умолчанию.
     *
     * @param key Ключ-строка.
     * @param def Число по умолчанию.
     */
    public int getInt(final @NotNull String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     *    Сохранить значение типа int по ключу.
     *
     * @param key Ключ-строка.
     * @param value Число значения.
     */
    public void putInt(final @NotNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     *    Получить значение типа boolean по ключу.
     *
     * @param key Ключ-строка.
     */
    public boolean getBoolean(final @NotNull String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     *    Получить значение типа boolean по ключу, либо вернуть значение по умолчанию.
     *
     * @param key Ключ-строка.
     * @param def Флаг по умолчанию.
     */
    public boolean getBoolean(final @NotNull String key, final boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     *    Сохранить значение типа boolean по ключу.
     *
     * @param key Ключ-строка.
     * @param value Флаг значения.
     */
    public void putBoolean(final @NotNull String key, final boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     *    Получить значение типа long по ключу.
     *
     * @param key Ключ-строка.
     */
    public long getLong(final @NotNull String key) {
        return prefs.getLong(key, 0L);
    }

    /**
     *    Получить значение типа long по ключу, либо вернуть значение по умолчанию.
     *
     * @param key Ключ-строка.
     * @param def Число по умолчанию.
     */
    public long getLong(final @NotNull String key, final long def) {
        return prefs.getLong(key, def);
    }

    /**
     *    Сохранить значение типа long по ключу.
     *
     * @param key Ключ-строка.
     * @param value Число значения.
     */
    public void putLong(final @NotNull String key, final long value) {
        prefs.edit().putLong(key, value).apply();
    }

    // The forms callers use: the put*2 writes are the plain puts; get*$default reads with the
    // default def when bit 2 of mask is set (the decompiled form of a Kotlin default argument).
    public void putString2(final @NotNull String key, @Nullable final String value) { putString(key, value); }
    public void putInt2(final @NotNull String key, final int value) { putInt(key, value); }
    public void putBoolean2(final @NotNull String key, final boolean value) { putBoolean(key, value); }
    public void putLong2(final @NotNull String key, final long value) { putLong(key, value); }

    @Nullable public static String getString$default(PreferenceStore store, String key, String def, int mask, Object marker) {
        // Worked example: mask 2 ignores def and reads with null, while mask 0 reads with def, so
        // getString$default(s, k, "x", 0, null) returns "x" for an absent key. The marker argument
        // is never used.
        return store.getString(key, (mask & 2) != 0 ? null : def);
    }

    public static int getInt$default(PreferenceStore store, String key, int def, int mask, Object marker) {
        // Same rule with 0 as the replacement: mask 3 has bit 2 set and reads with 0, mask 1 does
        // not and reads with def.
        return store.getInt(key, (mask & 2) != 0 ? 0 : def);
    }
}
