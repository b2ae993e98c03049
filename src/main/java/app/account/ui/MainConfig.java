/*
 * Preference-backed store named "main_config" for the user's account state: pro flag, pro expiry,
 * user type, VIP level, login flag, device count and email. getInstance returns one shared
 * instance, created lazily from ObjectFactory in SYNCHRONIZED mode, so concurrent first calls
 * still yield a single store. DisconnectHelper.updateUserType writes to it here, and the dialog
 * listeners read from it.
 */
package app.account.ui;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.PreferenceStore;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainConfig extends PreferenceStore {

    public static final MainConfig companion = null;
    @NotNull
    public static final kotlin.Lazy lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ObjectFactory.INSTANCE);

    /** 是否付过费用 */
    public final boolean isPro() {
        return getBoolean("is_pro", false);
    }

    /**
     * Adds the bonus days to the stored expiry, all in milliseconds. Example: pro_expire_time 1000
     * and present_days 2 give 1000 + 2 × 86,400,000 = 172,801,000.
     */
    public final long getProEndMillis() {
        //毫秒为单位
        long proExpired = getLong("pro_expire_time", 0L);
        int presentDays = getInt("present_days", 0);
        return proExpired + (long) presentDays * 86400000L;
    }

    @NotNull
    public final String getUserType() {
        // Falls back to "free" when the key is absent. A null result throws instead of returning
        // null, which keeps the @NotNull contract.
        String userType = this.prefs.getString("user_type", "free");
        if (userType != null) {
            return userType;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /** 用户是否已经登录 */
    public final boolean isLoggedIn() {
        return getBoolean("has_logined", false);
    }

    public final void setDeviceCount(int trialDevices) {
        // Negative counts are ignored and leave the stored value unchanged.
        if (trialDevices < 0) return;
        this.putInt2("device_count", trialDevices);
    }

    @NotNull
    public final String getVipLevel() {
        String vipLevel = this.prefs.getString("vip_level", "free");
        if (vipLevel != null) {
            return vipLevel;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void setVipLevel(@Nullable String vipLevel) {
        String value = vipLevel;
        // Null is stored as "free", which matches the default in getVipLevel.
        if (vipLevel == null) {
            value = "free";
        }

        this.putString2("vip_level", value);
    }

    @Nullable
    public final String getUserEmail() {
        return getString("user_email", null);
    }

    @NotNull
    public static final MainConfig getInstance() {
        kotlin.Lazy lazy = lazyInstance;
        return (MainConfig) lazy.getValue();
    }

    public MainConfig() {
        super("main_config");
    }
}
