/*
 * Mutable URL parts whose toString renders scheme, host, an optional port and the path segments.
 */
package url.parse;

import java.util.ArrayList;
import java.util.List;

public final class UrlBuilder {
    public String host;
    public String scheme;
    public final List<String> pathSegments = new ArrayList();
    public int port = -1;

    public UrlBuilder() {
        // Starts with one empty segment, so a URL with no path ends in "/".
        this.pathSegments.add("");
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(this.scheme);
        result.append("://");
        // 58 is ':'; a host containing it, as an IPv6 address does, is wrapped in brackets.
        if (this.host.indexOf(58) != -1) {
            result.append('[');
            result.append(this.host);
            result.append(']');
        } else {
            result.append(this.host);
        }
        int port2 = this.port;
        if (port2 == -1) {
            port2 = HttpUrl.defaultPort(this.scheme);
        }
        if (port2 != HttpUrl.defaultPort(this.scheme)) {
            result.append(':');
            result.append(port2);
        }
        int size2 = this.pathSegments.size();
        for (int i = 0; i < size2; i++) {
            result.append('/');
            result.append(this.pathSegments.get(i));
        }
        return result.toString();
    }
}
