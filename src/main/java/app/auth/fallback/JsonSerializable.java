/*
 * Contract for objects that render themselves as a JSON string and may throw JSONException.
 */
package app.auth.fallback;

import org.json.JSONException;

public interface JsonSerializable {
   String toJson() throws JSONException;
}
