/*
 * Base class whose truncate cuts text to a maximum length, or rejects over-long text when the
 * instance's enabled flag is set.
 */
package app.heartbeat;

import kotlin.jvm.internal.Intrinsics;

import analytics.FirebaseUserProperties;

import app.text.StringHelper;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;

public abstract class TextLimiter {

    public static FirebaseAnalytics firebaseAnalytics;

    public static AppEventsLogger appEventsLogger;

    @NotNull
    public String truncate(@NotNull String text, int length) {
        if (text.length() > length) {
            // The cast assumes the subclass is FirebaseUserProperties and is reached only for
            // over-long text, so "abcdef" with length 3 either throws "abcdef too long" or returns
            // "abc".
            if (((FirebaseUserProperties) this).enabled) {
                throw new IllegalArgumentException(StringHelper.concatStrings(text, " too long"));
            }
            text = text.substring(0, length);
            Intrinsics.checkExpressionValueIsNotNull(text, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        }
        return text;
    }
}
