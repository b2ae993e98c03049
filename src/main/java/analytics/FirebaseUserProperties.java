/*
 * Collects user-level values and writes them to Firebase Analytics as user properties. The
 * constructor gets the Firebase instance and pushes the properties once. It then stores the
 * instance in a static field of TextLimiter, where EventTracker finds it for later pushes. The
 * user country falls back from the profile setting to the device locale. The IP country falls back
 * from the account, to a stored preference, to the user country. The four connection and
 * ad-request fields are set from outside and start as "none".
 */
package analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Objects;

import app.account.ui.MainConfig;
import app.config2.ProfileConfig;
import app.account.tasks.UserAccount;

import app.prefs.PreferenceStore;
import app.heartbeat.TextLimiter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

public final class FirebaseUserProperties extends TextLimiter {
  public final boolean enabled;

  @NotNull public String containerConnectedCountry = "none";

  @NotNull public String containerConnectedIp = "none";

  @NotNull public String containerAdRequestCountry = "none";

  @NotNull public String containerAdRequestIp = "none";

  public FirebaseUserProperties(boolean enabled, int flags) {
    // Flag bit 1 overrides the argument with false.
    boolean value = (flags & 1) != 0 ? false : enabled;
    this.enabled = value;
    Context context = CalbeVex.getAppContext();

    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    Intrinsics.checkExpressionValueIsNotNull(
        firebaseAnalytics, "FirebaseAnalytics.getInstance(CalbeVex.context)"
    );
    setAnalyticsUserProperties(firebaseAnalytics);
    TextLimiter.firebaseAnalytics = firebaseAnalytics;
  }

  public final void setAnalyticsUserProperties(
      FirebaseAnalytics firebaseAnalytics
  ) {
    // A null instance means no properties are written at all.
    if (firebaseAnalytics == null) {
      return;
    }

    // User country.
    ProfileConfig profileConfig = ProfileConfig.INSTANCE;
    String userCountry = ProfileConfig.getInstance().getUserCountryCode();
    if (userCountry == null) {
      Locale locale = Locale.getDefault();
      Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
      userCountry = locale.getCountry();
    }

    // IP country.
    UserAccount userAccount = UserAccount.INSTANCE;
    String countryCode = userAccount.getIpCountryCode();
    // An empty code from the account triggers the fallback: first the "user_ip_code" preference,
    // then the user country if that preference is absent.
    boolean needLoadCode = countryCode.length() == 0;
    if (needLoadCode) {
      ProfileConfig profileConfig2 = ProfileConfig.getInstance();
      Objects.requireNonNull(profileConfig2);
      countryCode = PreferenceStore.getString$default(
          profileConfig2, "user_ip_code",
          null, 2, null);
      if (countryCode == null) {
        countryCode = userCountry;
      }
    }

    firebaseAnalytics.setUserProperty("user_country", userCountry);
    firebaseAnalytics.setUserProperty("ip_country", countryCode);

    MainConfig companion = MainConfig.companion;
    String userType = MainConfig.getInstance().getUserType();
    firebaseAnalytics.setUserProperty("vip_level", userType);

    // App usage.
    PreferenceStore preferenceStore = app.ads.prefs.MainConfig.getInstance();
    long firstUseTime = preferenceStore.getLong("first_use_version", 0L);
    // Zero means no first-use time has been saved yet, so the current time is stored and this push
    // reports day 0.
    if (firstUseTime == 0L) {
      firstUseTime = System.currentTimeMillis();
      preferenceStore.putLong("first_use_version", firstUseTime);
    }
    // Counts whole days since first use: after 2.5 days, 216000000 ms / 86400000 gives 2, and
    // adding 1 then subtracting 1 leaves "2".
    String retentionDay = String.valueOf(
        (int) ((System.currentTimeMillis() - firstUseTime) / 86400000 + 1L) - 1);
    firebaseAnalytics.setUserProperty("retention_day", retentionDay);

    // Connected IP.
    String connectedCountry = containerConnectedCountry;
    firebaseAnalytics.setUserProperty("connected_country", connectedCountry);

    String connectedIp = containerConnectedIp;
    firebaseAnalytics.setUserProperty("connected_ip", connectedIp);

    // IP included in Ad request.
    String adCountry = containerAdRequestCountry;
    firebaseAnalytics.setUserProperty("ad_request_country", adCountry);

    String adIp = containerAdRequestIp;
    firebaseAnalytics.setUserProperty("ad_request_ip", adIp);
  }
}
