/*
 * Sets up Firebase Remote Config defaults from the remote_config_defaults XML resource. The
 * constructor walks the XML, collecting each entry's key and value text into a map and logging
 * malformed entries. It then copies that map into JSON and hands the resource id itself to
 * setDefaultsAsync, so the config receives the XML rather than the parsed map. Access goes through
 * the synchronized lazy holder, while the INSTANCE field is set to null.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import wifisecurity.ufovpn.android.R;

public final class RemoteConfigDefaults {
    @NotNull public static final kotlin.Lazy lazyInstance;
    public FirebaseRemoteConfig remoteConfig;

    /**
     * The marker argument is not read.
     */
    public RemoteConfigDefaults(DefaultConstructorMarker marker) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        Intrinsics.checkExpressionValueIsNotNull(config, "FirebaseRemoteConfig.getInstance()");
        remoteConfig = config;
        Context context = CalbeVex.getAppContext();
        HashMap defaults = new HashMap();
        // XmlPullParser start tag event
        byte parser = 2;

        try {
            Resources resources = context.getResources();
            // With no resources the map stays empty, but setDefaultsAsync below still runs.
            if(resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parser_node = resources.getXml(R.xml.remote_config_defaults);
                int eventType = parser_node.getEventType();
                String nodeName = null;
                String key = null;
                String value = null;

                // Uses the standard XmlPullParser event codes: the loop ends at END_DOCUMENT (1),
                // 3 is END_TAG and 4 is TEXT.
                for(; eventType != 1; eventType = parser_node.next()) {
                    if(eventType == parser) {
                        nodeName = parser_node.getName();
                    } else if(eventType != 3) {
                        if(eventType == 4) {
                            String n = nodeName;
                            // nodeName is cleared at every end tag, so whitespace text between
                            // elements arrives with a null name and is skipped.
                            if(nodeName != null) {
                                byte index = -1;
                                // The hash comparison picks a candidate and equals confirms it:
                                // index 0 takes the text as the key, 1 takes it as the value, and
                                // -1, for any other element, logs a warning.
                                int key_cmp = n.hashCode();
                                if(key_cmp != 106079) {
                                    if(key_cmp == 111972721 && n.equals("value")) {
                                        index = 1;
                                    }
                                } else if(n.equals("key")) {
                                    index = 0;
                                }

                                switch(index) {
                                    case 0:
                                        key = parser_node.getText();
                                        break;
                                    case 1:
                                        value = parser_node.getText();
                                        break;
                                    default:
                                        Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                }
                            }
                        }
                    } else {
                        // At each closing entry tag the pair is stored only if both key and value
                        // were seen; both are reset either way, so a half entry cannot pair with
                        // the next one. A repeated key replaces the earlier value in the map.
                        if(parser_node.getName().equals("entry")) {
                            if(key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }

                            key = null;
                            value = null;
                        }

                        nodeName = null;
                    }
                }
            }
        } catch (IOException | XmlPullParserException ex) {
            // A parse error stops the walk; pairs stored before it stay in the map.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex);
        }

        try {
            // The map is copied into JSON and parsed again; a JSONException here skips
            // setDefaultsAsync and is only logged.
            JSONObject defaultsJson =  new JSONObject(defaults);
            new JSONObject(defaultsJson.toString());
            // The remote config reads the same defaults resource into its defaults.
            config.setDefaultsAsync(R.xml.remote_config_defaults);



        } catch (JSONException ex) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", ex);
            Tasks.forResult(null);
        }

    }

    public static final RemoteConfigDefaults INSTANCE;

    static {

        INSTANCE = null;
        lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,  InstanceFactory.INSTANCE);
    }
}
