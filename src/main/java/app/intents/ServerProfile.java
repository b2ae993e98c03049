/*
 * Connection settings for one server. The constructor picks a default for each property whose bit
 * is set in a flags mask and null-checks the string properties. toJson2 builds the object that
 * toString prints, choosing the real server or a loopback endpoint by proxyMode. equals and
 * hashCode cover all 20 fields, and the public fields and setters stay writable after
 * construction, so a profile can change while held in a hash-based collection.
 */
package app.intents;

import kotlin.jvm.internal.Intrinsics;

import android.util.LongSparseArray;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ServerProfile {
    @NotNull
    public String cityName;
    @NotNull
    public String countryCode;
    @NotNull
    public String domain;
    @Nullable
    public String extra;
    public boolean fastOpen;
    /**
     * Server address written by toJson2 only when proxyMode is "A"; it defaults to 127.0.0.1.
     */
    @NotNull
    public String host;
    @NotNull
    public String individual;
    /**
     * Port written as server_port when proxyMode is anything but "A"; it defaults to 12780.
     */
    public int localPort;
    public int timeout;
    @NotNull
    public String method;
    @NotNull
    public String name;
    @NotNull
    public String password;
    /**
     * Port written as server_port when proxyMode is "A"; it defaults to 28141.
     */
    public int remotePort;
    @NotNull
    public String remoteDns;
    @NotNull
    public String route;
    /**
     * Compared against "A" in toJson2 to choose the remote server details over the loopback ones;
     * "A" is also its default.
     */
    @NotNull
    public String proxyMode;
    public boolean ipv6;
    public boolean udpRelay;
    public boolean verbose;
    public boolean tcpNoDelay;

    /**
     * Where one of bits 0x1, 0x2, 0x4, 0x8, 0x10, 0x100, 0x200, 0x400, 0x800, 0x20000 and 0x40000
     * is clear, the matching argument must be non-null, or construction throws. Passing 0x7FFFF
     * selects every default at once.
     */
    /** Every property at its default (all flag bits set). */
    public ServerProfile() {
        // 0x7FFFF covers every bit from 0x1 through 0x40000, so each passed null or zero is
        // replaced and no null check can fail; it includes 0x20000, so this constructor always
        // reads the package name through AppState.
        this(null, null, null, null, null, 0, 0, 0, null, null, null, null,
                false, false, false, false, false, null, null, null, 0x7FFFF);
    }

    /**
     * Each property takes its argument when its bit is clear and a fixed default when the bit is
     * set; ints and booleans accept any value, while a clear bit paired with a null string
     * argument throws. For example flags 0x60 with every other argument given keeps them all but
     * sets remotePort to 28141 and localPort to 12780.
     */
    public ServerProfile(
            String name,
            String countryCode,
            String cityName,
            String host,
            String domain,
            int remotePort,
            int localPort,
            int timeout,
            String password,
            String method,
            String route,
            String remoteDns,
            boolean ipv6,
            boolean udpRelay,
            boolean verbose,
            boolean tcpNoDelay,
            boolean fastOpen,
            String individual,
            String proxyMode,
            String extra,
            int flags)
    {
        // each set bit in flags selects the default value of one property
        String defaultName;
        if ((flags & 1) != 0) {
            defaultName = "USA";
        } else {
            defaultName = name;
        }
        // domain starts as the empty string and is set to the passed domain below when bit 0x10 is clear.
        String defaultDomain = "";
        String defaultCountryCode;
        if ((flags & 2) != 0) {
            defaultCountryCode = "";
        } else {
            defaultCountryCode = countryCode;
        }
        String defaultCityName;
        if ((flags & 4) != 0) {
            defaultCityName = "";
        } else {
            defaultCityName = cityName;
        }
        String defaultHost;
        if ((flags & 8) != 0) {
            defaultHost = "127.0.0.1";
        } else {
            defaultHost = host;
        }
        if ((flags & 0x10) == 0) {
            defaultDomain = domain;
        }
        int defaultRemotePort;
        if ((flags & 0x20) != 0) {
            defaultRemotePort = 28141;
        } else {
            defaultRemotePort = remotePort;
        }
        int defaultLocalPort;
        if ((flags & 0x40) != 0) {
            defaultLocalPort = 12780;
        } else {
            defaultLocalPort = localPort;
        }
        int defaultTimeout;
        if ((flags & 0x80) != 0) {
            defaultTimeout = 1080;
        } else {
            defaultTimeout = timeout;
        }
        String defaultPassword;
        if ((flags & 0x100) != 0) {
            defaultPassword = "YOUR_SERVER_PASSWORD";
        } else {
            defaultPassword = password;
        }
        String defaultMethod;
        if ((flags & 0x200) != 0) {
            defaultMethod = "chacha20-ietf-poly1305";
        } else {
            defaultMethod = method;
        }
        String defaultRoute;
        if ((flags & 0x400) != 0) {
            defaultRoute = "all";
        } else {
            defaultRoute = route;
        }
        String defaultRemoteDns;
        if ((flags & 0x800) != 0) {
            defaultRemoteDns = "dns.google";
        } else {
            defaultRemoteDns = remoteDns;
        }
        boolean defaultIpv6;
        // When their bits are set, ipv6, udpRelay and tcpNoDelay default to true, and verbose and
        // fastOpen default to false.
        if ((flags & 0x1000) != 0) {
            defaultIpv6 = true;
        } else {
            defaultIpv6 = ipv6;
        }
        boolean defaultUdpRelay;
        if ((flags & 0x2000) != 0) {
            defaultUdpRelay = true;
        } else {
            defaultUdpRelay = udpRelay;
        }
        boolean defaultVerbose;
        if ((flags & 0x4000) != 0) {
            defaultVerbose = false;
        } else {
            defaultVerbose = verbose;
        }
        boolean defaultTcpNoDelay;
        if ((flags & 0x8000) != 0) {
            defaultTcpNoDelay = true;
        } else {
            defaultTcpNoDelay = tcpNoDelay;
        }
        boolean defaultFastOpen;
        if ((flags & 0x10000) != 0) {
            defaultFastOpen = false;
        } else {
            defaultFastOpen = fastOpen;
        }
        String defaultIndividual;
        if ((flags & 0x20000) != 0) {
            // The package-name default is the only one read at run time, from the running
            // application through AppState, rather than fixed in code.
            String packageName = AppState.INSTANCE.getApplication().getPackageName();
            Intrinsics.checkExpressionValueIsNotNull(packageName, "Core.app.packageName");
            defaultIndividual = packageName;
        } else {
            defaultIndividual = individual;
        }
        String defaultProxyMode;
        if ((0x40000 & flags) != 0) {
            defaultProxyMode = "A";
        } else {
            defaultProxyMode = proxyMode;
        }
        int extraFlag = flags & 0x80000;
        // Checks run in the order name, countryCode, cityName, host, domain, password, method,
        // route, remoteDns, individual, proxyMode, so only the first null is reported. No field is
        // assigned until all of them pass, and checkNotNullParameter itself throws, so the throw
        // null lines are never reached.
        if (defaultName != null) {
            if (defaultCountryCode != null) {
                if (defaultCityName != null) {
                    if (defaultHost != null) {
                        if (defaultDomain != null) {
                            if (defaultPassword != null) {
                                if (defaultMethod != null) {
                                    if (defaultRoute != null) {
                                        if (defaultRemoteDns != null) {
                                            if (defaultIndividual != null) {
                                                if (defaultProxyMode != null) {
                                                    this.name = defaultName;
                                                    this.countryCode = defaultCountryCode;
                                                    this.cityName = defaultCityName;
                                                    this.host = defaultHost;
                                                    this.domain = defaultDomain;
                                                    this.remotePort = defaultRemotePort;
                                                    this.localPort = defaultLocalPort;
                                                    this.timeout = defaultTimeout;
                                                    this.password = defaultPassword;
                                                    this.method = defaultMethod;
                                                    this.route = defaultRoute;
                                                    this.remoteDns = defaultRemoteDns;
                                                    this.ipv6 = defaultIpv6;
                                                    this.udpRelay = defaultUdpRelay;
                                                    this.verbose = defaultVerbose;
                                                    this.tcpNoDelay = defaultTcpNoDelay;
                                                    this.fastOpen = defaultFastOpen;
                                                    this.individual = defaultIndividual;
                                                    this.proxyMode = defaultProxyMode;
                                                    this.extra = null;
                                                } else {
                                                    Intrinsics.checkNotNullParameter(null, "proxyMode");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.checkNotNullParameter(null, "individual");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.checkNotNullParameter(null, "remoteDns");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.checkNotNullParameter(null, "route");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.checkNotNullParameter(null, "method");
                                    throw null;
                                }
                            } else {
                                Intrinsics.checkNotNullParameter(null, "password");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "domain");
                            throw null;
                        }
                    } else {
                        Intrinsics.checkNotNullParameter(null, "host");
                        throw null;
                    }
                } else {
                    Intrinsics.checkNotNullParameter(null, "cityName");
                    throw null;
                }
            } else {
                Intrinsics.checkNotNullParameter(null, "countryCode");
                throw null;
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
    }

    /**
     * Builds an object with four keys: server, password, server_port and method. Ports are written
     * as strings, so remotePort 28141 becomes "28141".
     */
    public static JSONObject toJson2(ServerProfile ssProfile, LongSparseArray longSparseArray, int flags) {
        try {
            int arrayFlag = flags & 1;
            // A null profile throws NullPointerException here, and the catch passes it on
            // unchanged.
            Objects.requireNonNull(ssProfile);
            JSONObject jsonObject = new JSONObject();
            if (!Intrinsics.areEqual(ssProfile.proxyMode, "A")) {
                jsonObject.put("server", "127.0.0.1");
                jsonObject.put("password", ssProfile.password);
                jsonObject.put("server_port", String.valueOf(ssProfile.localPort));
            } else {
                jsonObject.put("server", ssProfile.host);
                jsonObject.put("password", ssProfile.password);
                jsonObject.put("server_port", String.valueOf(ssProfile.remotePort));
            }
            jsonObject.put("method", ssProfile.method);
            return jsonObject;
        } catch (Throwable thrown) {
            // Any failure, including a checked JSONException from put, leaves the method as the
            // same throwable rather than wrapped.
            throw rethrow(thrown);
        }
    }

    public final void setDomain(@NotNull String domain) {
        // The explicit check enforces @NotNull at run time; null throws with the label "<set-?>"
        // and leaves domain unchanged.
        if (domain != null) {
            this.domain = domain;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setProxyMode(@NotNull String proxyMode) {
        // As in setDomain, null throws and the old mode stays; the new mode decides which endpoint
        // toJson2 writes.
        if (proxyMode != null) {
            this.proxyMode = proxyMode;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    @Override
    @NotNull
    public String toString() {
        // The text is the toJson2 object, so it holds only those four keys, password included, not
        // the full profile.
        String jSONObject = toJson2(this, null, 1).toString();
        Intrinsics.checkExpressionValueIsNotNull(jSONObject, "toJson().toString()");
        return jSONObject;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The same instance is equal at once; otherwise all 20 fields must match, with strings
        // compared by null-aware equality.
        if (this != obj) {
            if (obj instanceof ServerProfile) {
                ServerProfile ssProfile = (ServerProfile) obj;
                if (Intrinsics.areEqual(this.name, ssProfile.name) && Intrinsics.areEqual(this.countryCode, ssProfile.countryCode) && Intrinsics.areEqual(this.cityName, ssProfile.cityName) && Intrinsics.areEqual(this.host, ssProfile.host) && Intrinsics.areEqual(this.domain, ssProfile.domain) && this.remotePort == ssProfile.remotePort && this.localPort == ssProfile.localPort && this.timeout == ssProfile.timeout && Intrinsics.areEqual(this.password, ssProfile.password) && Intrinsics.areEqual(this.method, ssProfile.method) && Intrinsics.areEqual(this.route, ssProfile.route) && Intrinsics.areEqual(this.remoteDns, ssProfile.remoteDns) && this.ipv6 == ssProfile.ipv6 && this.udpRelay == ssProfile.udpRelay && this.verbose == ssProfile.verbose && this.tcpNoDelay == ssProfile.tcpNoDelay && this.fastOpen == ssProfile.fastOpen && Intrinsics.areEqual(this.individual, ssProfile.individual) && Intrinsics.areEqual(this.proxyMode, ssProfile.proxyMode) && Intrinsics.areEqual(this.extra, ssProfile.extra)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same 20 fields in the same order as equals, multiplying by 31 between them, so
        // equal profiles hash alike; null strings count as 0 and booleans as 1 or 0.
        int result = (this.name != null ? this.name.hashCode() : 0) * 31;
        result = (result + (this.countryCode != null ? this.countryCode.hashCode() : 0)) * 31;
        result = (result + (this.cityName != null ? this.cityName.hashCode() : 0)) * 31;
        result = (result + (this.host != null ? this.host.hashCode() : 0)) * 31;
        result = ((((result + (this.domain != null ? this.domain.hashCode() : 0)) * 31 + this.remotePort) * 31
                + this.localPort) * 31 + this.timeout) * 31;
        result = (result + (this.password != null ? this.password.hashCode() : 0)) * 31;
        result = (result + (this.method != null ? this.method.hashCode() : 0)) * 31;
        result = (result + (this.route != null ? this.route.hashCode() : 0)) * 31;
        result = (result + (this.remoteDns != null ? this.remoteDns.hashCode() : 0)) * 31;
        result = (result + (this.ipv6 ? 1 : 0)) * 31;
        result = (result + (this.udpRelay ? 1 : 0)) * 31;
        result = (result + (this.verbose ? 1 : 0)) * 31;
        result = (result + (this.tcpNoDelay ? 1 : 0)) * 31;
        result = (result + (this.fastOpen ? 1 : 0)) * 31;
        result = (result + (this.individual != null ? this.individual.hashCode() : 0)) * 31;
        result = (result + (this.proxyMode != null ? this.proxyMode.hashCode() : 0)) * 31;
        return result + (this.extra != null ? this.extra.hashCode() : 0);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(x), and nothing is
        // ever returned.
        throw (T) thrown;
    }
}
