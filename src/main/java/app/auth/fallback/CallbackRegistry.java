/*
 * Keeps one process-wide map of callbacks keyed by string, which clearCallbacks empties.
 */
package app.auth.fallback;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.Map;

public abstract class CallbackRegistry{

    public static final Map<String, Object> callbacks = new ArrayMap<>();

    /**
     * The cast holds because the map is created as an ArrayMap, which extends SimpleArrayMap.
     */
    public static void clearCallbacks() {
        ((SimpleArrayMap) callbacks).clear();
    }
}
