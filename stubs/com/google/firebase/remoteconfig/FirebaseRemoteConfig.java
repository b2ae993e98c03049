/*
 * Replacement for Firebase Remote Config (firebase-config is not served): there is no remote
 * side, so the values are the app's own defaults. setDefaultsAsync reads a defaults XML resource
 * (<defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>) through the
 * resources of the default FirebaseApp's context, which must be initialised first.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Adds the entries of the XML resource; a key given twice keeps the later value. An entry
     * without both a key and a value is skipped. The task fails if the resource cannot be read,
     * keeping the entries read before the error.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // The XML is parsed on the calling thread and the task returned is already complete, while
        // the SDK sets the defaults in the background.
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            synchronized (values) {
                                values.put(key, value);
                            }
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** 0 when the key has no value or its value is not a whole number. */
    public long getLong(String key) {
        String value;
        synchronized (values) {
            value = values.get(key);
        }
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
