/*
 * Routes app analytics to Firebase Analytics and the Facebook app-events logger through a single
 * lazily built tracker. Building the tracker runs its two field initializers. Their constructors
 * store the Firebase instance and the Facebook logger in static fields of TextLimiter, and the
 * logging methods read those fields, skipping any SDK whose field is still null. User properties
 * live in the FirebaseUserProperties object: setUserProperty and updateConnectionInfo change its
 * ad-request or connection fields, then applyUserProperties pushes the whole set again.
 */
package analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.FeedbackLog;
import app.heartbeat.TextLimiter;
import app.intents.AppState;
import app.intents.ServerProfile;

import java.util.Objects;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EventTracker {

  /** When set, the Facebook event logger is not created. */
  public static boolean debugEnabled = false;

  public static final EventTracker INSTANCE = null;

  /**
   * Built once, under synchronization, on the first getInstance call; getInstance casts the held
   * value to EventTracker.
   */
  @NotNull
  public static final kotlin.Lazy instanceHolder =
      LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new UsageTrackerFactory());

  /**
   * Flag bit 1 forces the logger's enabled field to false, whatever the first argument is.
   */
  public FacebookEventLogger facebookLogger = new FacebookEventLogger(false, 1);

  /**
   * Creating this pushes the user properties once, with all four connection and ad-request fields
   * still "none", and then publishes the Firebase instance.
   */
  public FirebaseUserProperties userProperties = new FirebaseUserProperties(false, 1);

  @NotNull
  public static final EventTracker getInstance() {
    return (EventTracker) instanceHolder.getValue();
  }

  /**
   * The pair's first value becomes the ad-request country and the second the ad-request IP; every
   * property is then re-sent, not only these two.
   */
  public final void setUserProperty(@NotNull Pair<String, String> property) {
    if (property == null) {
      Intrinsics.checkNotNullParameter(null, "property");
      throw null;
    }
    String component1 = property.component1();
    String component2 = property.component2();
    FirebaseUserProperties properties = userProperties;
    properties.containerAdRequestCountry = component1;
    properties.containerAdRequestIp = component2;
    applyUserProperties();
  }

  /**
   * On connect, the country code and the host come from two separate loadProfile calls; on
   * disconnect both fields reset to "none" before the properties are re-sent.
   */
  public final void updateConnectionInfo(boolean hasConnected) {
    if (hasConnected) {
      AppState appState = AppState.INSTANCE;
      ServerProfile profile = appState.loadProfile();
      userProperties.containerConnectedCountry = profile.countryCode;
      ServerProfile profile2 = appState.loadProfile();
      userProperties.containerConnectedIp = profile2.host;
    } else {
      userProperties.containerConnectedCountry = "none";
      userProperties.containerConnectedIp = "none";
    }
    applyUserProperties();
  }

  /**
   * Nothing is written to Firebase until its instance has been published, because
   * setAnalyticsUserProperties returns at once on null.
   */
  public final void applyUserProperties() {
    userProperties.setAnalyticsUserProperties(TextLimiter.firebaseAnalytics);
    Objects.requireNonNull(facebookLogger);
  }

  public final void logEvent(@NotNull String action) {
    if (action == null) {
      Intrinsics.checkNotNullParameter(null, "action");
      throw null;
    }
    FeedbackLog.INSTANCE.isDebug();
    TextLimiter properties = userProperties;
    Objects.requireNonNull(properties);
    // Firebase gets the action through truncate with a limit of 40, while the Facebook logger
    // below gets it unchanged.
    FirebaseAnalytics firebaseAnalytics = TextLimiter.firebaseAnalytics;
    if (firebaseAnalytics != null) {
      String eventName = properties.truncate(action, 40);
      firebaseAnalytics.logEvent(eventName, (Bundle) null);
    }
    Objects.requireNonNull(facebookLogger);
    AppEventsLogger appEventsLogger = TextLimiter.appEventsLogger;
    if (appEventsLogger != null) {
      appEventsLogger.logEvent(action, null);
    }
  }

  public final void recordEvent(@NotNull String action) {
    logEvent(action);
  }

  public final void logEventWithParam(
      @NotNull String action, @NotNull String key, @NotNull String value) {
    if (action == null) {
      Intrinsics.checkNotNullParameter(null, "action");
      throw null;
    }
    if (key == null) {
      Intrinsics.checkNotNullParameter(null, "key");
      throw null;
    }
    if (value == null) {
      Intrinsics.checkNotNullParameter(null, "value");
      throw null;
    }
    FeedbackLog.INSTANCE.logDebug("eventLog", action + " " + key + ":" + value);
    TextLimiter properties = userProperties;
    Objects.requireNonNull(properties);
    // Each SDK receives its own Bundle holding the single key/value pair.
    Bundle bundle = new Bundle();
    bundle.putString(key, value);
    FirebaseAnalytics firebaseAnalytics = TextLimiter.firebaseAnalytics;
    if (firebaseAnalytics != null) {
      String eventName = properties.truncate(action, 40);
      firebaseAnalytics.logEvent(eventName, bundle);
    }
    Objects.requireNonNull(facebookLogger);
    Bundle facebookBundle = new Bundle();
    facebookBundle.putString(key, value);
    AppEventsLogger appEventsLogger = TextLimiter.appEventsLogger;
    if (appEventsLogger != null) {
      appEventsLogger.logEvent(action, facebookBundle);
    }
  }
}
