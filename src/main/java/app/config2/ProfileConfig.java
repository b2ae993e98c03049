/*
 * Preference store named profile_config, shared through a synchronized lazy value and getInstance,
 * with typed getters and one setter. Proxy mode and used proxy mode fall back to mode_auto when
 * unset. Modec domain and admin query IP read the underlying prefs with an empty default. Token,
 * country code and jump-to-pay may return null.
 */
package app.config2;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.common.ColorUtils;
import app.prefs.PreferenceStore;

public final class ProfileConfig extends PreferenceStore {
    public static final ProfileConfig INSTANCE = null;
    @NotNull
    public static final Lazy lazyInstance = ColorUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ResultFactory.INSTANCE);

    public ProfileConfig() {
        super("profile_config");
    }

    public static final ProfileConfig getInstance() {
        return (ProfileConfig) lazyInstance.getValue();
    }

    @Nullable
    public final String getJumpToPay() {
        return getString("jump_to_pay", null);
    }

    @NotNull
    public final String getModecDomain() {
        String string = this.prefs.getString("modec_domain", "");
        if (string != null) {
            return string;
        }
        // Reached only if the prefs return null despite the non-null default. throwNpe throws, so
        // the throw null after it never runs.
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public final String getProxyMode() {
        String mode = getString$default(this, "proxy_mode", null, 2, null);
        return mode != null ? mode : "mode_auto";
    }

    @Nullable
    public final String getToken() {
        return getString$default(this, "token", null, 2, null);
    }

    @NotNull
    public final String getUsedProxyMode() {
        String mode = getString$default(this, "used_proxy_mode", null, 2, null);
        return mode != null ? mode : "mode_auto";
    }

    @Nullable
    public final String getUserCountryCode() {
        return getString$default(this, "user_country_code", null, 2, null);
    }

    @NotNull
    public final String getAdminQueryIp() {
        String string = this.prefs.getString("admin_query_ip", "");
        if (string != null) {
            return string;
        }
        Intrinsics.throwNpe();
        // Same pattern as getModecDomain: only a null from the prefs reaches here, and the throw
        // below is never reached.
        throw null;
    }

    public final void setProxyMode(@NotNull String mode) {
        // Writes the same key that getProxyMode reads, so reading after this returns the stored
        // mode instead of mode_auto.
        putString2("proxy_mode", mode);
    }
}
