/*
 * Keeps the main settings in the preference store named main_config: the current language, recent
 * used days, first use time, a device id and the last reachable domain. The single instance comes
 * from a synchronized lazy holder built by SessionPrefsFactory.INSTANCE. Reading or writing the
 * language also refreshes the static isLanguageSupported flag from RtlLanguages.rtlLanguages. The
 * device id is looked up in order: stored preference, then a device cache file, then an MD5 hash
 * of IMEI and MAC, or of a random UUID.
 */
package app.ads.prefs;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.lifecycle.ServerConfig;
import app.support.device.AppUtils;
import app.support.device.RtlLanguages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.UUID;

import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

/**
 * 主配置存储
 */
public final class MainConfig extends app.prefs.PreferenceStore {

    public static final MainConfig INSTANCE = null;

    @NotNull
    public static final kotlin.Lazy instanceHolder = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            SessionPrefsFactory.INSTANCE);

    @NotNull
    public static final MainConfig getInstance() {
        return (MainConfig) instanceHolder.getValue();
    }

    /**
     * Static and shared by every caller; it reflects whichever language value was last read or set
     * through this class.
     */
    public static boolean isLanguageSupported = false;

    public MainConfig() {
        super("main_config");
    }

    @Nullable
    public final String getCurrentLanguage() {
        // Refreshing the flag on each read keeps it in line with the stored value even when the
        // language was never set in this process.
        String lang = getString$default(this, "current_language", null, 2, null);
        isLanguageSupported = RtlLanguages.rtlLanguages.contains(lang);
        return lang;
    }

    public final void setCurrentLanguage(@NotNull String language) {
        // A null language throws through Kotlin's parameter check before anything is stored or the
        // flag changes.
        if (language == null) {
            Intrinsics.checkNotNullParameter(null, "language");
            throw null;
        }
        putString("current_language", language);

        isLanguageSupported = RtlLanguages.rtlLanguages.contains(language);
    }

    public final void setRecentUsedDays(@NotNull String days) {
        // A null value throws before recent_used_days is written.
        if (days == null) {
            Intrinsics.checkNotNullParameter(null, "days");
            throw null;
        }
        putString("recent_used_days", days);
    }

    /**
     * Counts days from first use, starting at 1. The first call stores the current time as
     * first_use_time and so returns 1. Example: 36 hours after first use, 129,600,000 / 86,400,000
     * is 1 by integer division, giving 2.
     */
    public final int getDaysSinceFirstUse() {
        long first_use_time = getLong("first_use_time", 0L);
        if (first_use_time == 0L) {
            first_use_time = System.currentTimeMillis();
            putLong("first_use_time", first_use_time);
        }
        long dx = System.currentTimeMillis() - first_use_time;
        return (int) (dx / (1000 * 60 * 60 * 24) + 1);
    }

    @NotNull
    public final String getDeviceId() {
        String deviceId = getString$default(this, "device_id", null, 2, null);
        // The slower lookup below runs only when no id, or an empty one, is stored; a stored id is
        // returned as is.
        if (deviceId == null || deviceId.length() == 0) {

            Context context = CalbeVex.getAppContext();

            // An id already in the device cache file wins over building a new one; a read failure
            // such as a missing file sets deviceId to null and falls through to generation.
            File file = AppUtils.getDeviceCacheFile(context);
            StringBuffer sb = new StringBuffer();
            try {
                FileInputStream in = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int c;
                // Reads one char at a time until read returns -1 at end of stream.
                while ((c = reader.read()) > -1) {
                    sb.append((char) c);
                }
                reader.close();
                deviceId = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                deviceId = null;
            }
            StringBuffer deviceIds = new StringBuffer();
            // Only an empty or unreadable cache file leads to building the id from device values.
            if (deviceId == null || "".equals(deviceId)) {
                // IMEI（imei）
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The IMEI is read only when READ_PHONE_STATE is granted (0 is
                    // PackageManager.PERMISSION_GRANTED); otherwise an empty string is appended.
                    // Any exception leaves deviceIds unchanged.
                    String imei = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0 ? tm.getDeviceId() : "";
                    deviceIds.append(imei);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {    // Mac地址（mac）
                    String mac = AppUtils.getMacAddress();
                    // Colons are stripped from the MAC; any exception here skips the MAC part.
                    deviceIds.append(mac.replace(":", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If neither value was obtained, a dashless random UUID is used, so the hashed
                // input is never empty.
                if (deviceIds.length() <= 0) {
                    deviceIds.append(UUID.randomUUID().toString().replace("-", ""));
                }
                String preEnc = deviceIds.toString();
                // MD5 加密
                String md5Str = "";
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] bytes = md.digest(preEnc.getBytes());
                    StringBuffer buffer = new StringBuffer();
                    // Each byte is masked to 0..255 and written as two hex digits, with a leading
                    // zero below 0x10: 0x0a becomes "0a". The 16 MD5 bytes give 32 characters.
                    for (int i = 0; i < bytes.length; i++) {
                        int val = ((int) bytes[i]) & 0xff;
                        if (val < 0x10) {
                            buffer.append("0");
                        }
                        buffer.append(Integer.toHexString(val));
                    }
                    md5Str = buffer.toString();
                    md5Str = md5Str.toLowerCase();// 小写
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deviceIds.length() > 0) {
                    // The hash goes to the same cache file read above, so a later lookup with
                    // empty preferences finds it there.
                    File saveFile = AppUtils.getDeviceCacheFile(context);
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(saveFile);
                        OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
                        writer.write(md5Str);
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                deviceId = md5Str;
            }

            Intrinsics.checkExpressionValueIsNotNull(deviceId, "deviceId");

            // Saving the id here lets later calls return at the first check without reading the
            // file.
            putString("device_id", deviceId);

        }
        String res = deviceId;
        if (res == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return res;
    }


    @NotNull
    public final String getLastAvailableDomain() {
        ServerConfig serverConfig = ServerConfig.INSTANCE;
        String res = prefs.getString("last_available_domain", "api.service.example");
        if (res == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return res;
    }

}
