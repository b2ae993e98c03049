package app.auth.fallback;

import app.text.StringHelper;

public abstract class RequestBase {

    public final String apiKey;
    public final ClientSettings requestHandler;
    public RequestBase(String apiKey, ClientSettings requestHandler) {
        this.apiKey = apiKey; // Assign the apiKey parameter to the apiKey field
        this.requestHandler = requestHandler; // Assign the requestHandler parameter to the requestHandler field
    }

    /**
     * Returns the stored prefix, then str, "?key=" and str2. For example, prefix "B" with ("/p",
     * "K") gives "B/p?key=K".
     */
    public final String buildUrl(String str, String str2) {
        String apiKey = this.apiKey;
        // The extra 5 reserves room for "?key=".
        int capacity = StringHelper.lengthPlusInt(apiKey, 5);
        return StringHelper.concat(StringHelper.lengthPlusInt(str2, str.length() + capacity), apiKey, str, "?key=", str2);
    }
}
