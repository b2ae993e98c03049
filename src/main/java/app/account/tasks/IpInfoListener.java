/*
 * Parses a JSON body holding ip and country and saves both through UserAccount.saveCountryAndIp,
 * holding the same UserAccount.lock that CountryIpListener takes.
 */
package app.account.tasks;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.net.masked.MaskedResponse;
import net.callback.ResponseCallback;

/**
 * 解析ip。
 */
public final class IpInfoListener implements ResponseCallback {
    public final boolean skipCountry;

    public IpInfoListener(boolean skipCountry) {
        super();
        this.skipCountry = skipCountry;
    }

    public void onSuccess(@NotNull MaskedResponse response) {
        try {
            JSONObject obj = new JSONObject(response.decodedBody);
            // With skipCountry set, country goes through as null; otherwise optString yields an
            // empty string for a missing key.
            String country = this.skipCountry ? null : obj.optString("country");
            String ip = obj.optString("ip");
            synchronized (UserAccount.lock) {
                UserAccount.saveCountryAndIp(UserAccount.INSTANCE, country, ip);
            }
        } catch (Exception ignored) {
        }

    }

    public void onFailure(@NotNull MaskedResponse response) {
    }
}
