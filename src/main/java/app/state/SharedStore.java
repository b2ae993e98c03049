/*
 * A static, process-wide HashMap for sharing values by string key.
 */
package app.state;

import java.util.HashMap;

public abstract class SharedStore {
    public static final SharedStore instance = (SharedStore) null;
    public static final HashMap<String, Object> values = new HashMap<>();

}
