/*
 * Handles a country lookup response. It parses the decoded body with UserAccount.parseResult and
 * saves country and ip while holding UserAccount.lock.
 */
package app.account.tasks;

import org.jetbrains.annotations.NotNull;

import app.net.masked.MaskedResponse;
import net.callback.ResponseCallback;

/**
 * 解析country。
 */
public final class CountryIpListener implements ResponseCallback {
    public final ParseIpLambda owner;

    public CountryIpListener(ParseIpLambda owner) {
        this.owner = owner;
    }

    public void onSuccess(@NotNull MaskedResponse response) {
        ResultInfo resultInfo = UserAccount.INSTANCE.parseResult(response.decodedBody);
        String countryCode;
        // forceRefresh wins: country is passed as null even when the body holds one. Otherwise
        // country_code is read from the result object, or an empty string is used when no result
        // object came back.
        if (owner.getForceRefresh()) {
            countryCode = null;
        } else if (resultInfo != null && resultInfo.result != null) {
            countryCode = resultInfo.result.optString("country_code");
            if (countryCode == null) {
                countryCode = "";
            }
        } else {
            countryCode = "";
        }
        String ip = resultInfo == null || resultInfo.result == null
                ? null : resultInfo.result.optString("ip");
        synchronized (UserAccount.lock) {
            UserAccount.saveCountryAndIp(UserAccount.INSTANCE, countryCode, ip);
        }
    }

    /**
     * Failures are ignored, so the saved country and ip stay as they were.
     */
    public void onFailure(@NotNull MaskedResponse response) {
    }
}
