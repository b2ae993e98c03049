/*
 * HttpClient subclass whose trust-all decision either follows the caller's flag or falls back to
 * whether the last available domain is a bare IP address. The static block builds one DEFAULT
 * client with every flag false and points httpClient and instance at that same object.
 */
package app.account.tasks;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

import app.ads.prefs.MainConfig;
import app.network.callback.HttpClient;
import app.option.AbsentOption;
import app.option.Option;
import app.option.PresentOption;

public final class ProxyConfig extends HttpClient {
    public static final ConfigCompanion companion;
    @NotNull
    public static ProxyConfig DEFAULT;
    @NotNull
    public static ProxyConfig httpClient;
    @NotNull
    public static ProxyConfig instance;

    public static ProxyConfig getHttpClient() {
        return httpClient;
    }

    @Override
    public boolean isTrustAllEnabled(boolean securityCheck, boolean trustAll) {
        Option option;
        // When securityCheck is true, trustAll is returned unchanged; when it is false, the
        // fallback below decides.
        if (securityCheck) {
            Boolean value = trustAll;
            option = (new PresentOption(value));
        } else {
            option = AbsentOption.ABSENT;
        }

        Object result;
        if (option instanceof AbsentOption) {
            // Fallback example: a last available domain that UserAccount.isIpAddress accepts
            // yields true.
            result = UserAccount.INSTANCE.isIpAddress(MainConfig.getInstance().getLastAvailableDomain());

        } else {
            if (!(option instanceof PresentOption)) {
                throw new NoWhenBranchMatchedException();
            }

            result = ((PresentOption) option).value;
        }
        return (Boolean) result;
    }

    public ProxyConfig(boolean text, boolean customSocks5, boolean keepResource) {
        super(text, customSocks5, keepResource, false, 8);
    }

    public ProxyConfig(boolean text, boolean customSocks5) {
        this(text, customSocks5, false);
    }

    /**
     * Each set mask bit forces its argument to false: bit 1 for text, bit 2 for customSocks5, bit
     * 4 for keepResource. Mask 7, used for DEFAULT, forces all three.
     */
    public ProxyConfig(boolean text, boolean customSocks5, boolean keepResource, int mask) {
        this((mask & 1) != 0 ? false : text, (mask & 2) != 0 ? false : customSocks5, (mask & 4) != 0 ? false : keepResource);
    }

    static {
        companion = new ConfigCompanion(null);
        DEFAULT = new ProxyConfig(false, false, false, 7);
        httpClient = DEFAULT;
        instance = DEFAULT;
    }
}
