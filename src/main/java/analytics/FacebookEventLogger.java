package analytics;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import app.heartbeat.TextLimiter;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

/**
 * Bit 1 of flags forces enabled to false. The logger is created only if EventTracker.debugEnabled
 * is false at construction.
 */
public final class FacebookEventLogger extends TextLimiter {
  public final boolean enabled;

  public FacebookEventLogger(boolean enabled, int flags) {
    if ((flags & 1) != 0) {
      enabled = false;
    }

    this.enabled = enabled;
    EventTracker eventTracker = EventTracker.INSTANCE;
    if (!EventTracker.debugEnabled) {
      // the SDK's start-up provider does not run under Robolectric, so the SDK is started here
      FacebookSdk.sdkInitialize(CalbeVex.getAppContext());
      appEventsLogger = AppEventsLogger.newLogger(CalbeVex.getAppContext());
    }
  }
}
