/*
 * Immutable URL built from a UrlBuilder: host, the port (the scheme default when unset), the
 * percent-decoded path segments and the text the builder renders. equals and hashCode compare only
 * that text.
 */
package url.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HttpUrl {
    public final String host;
    public final int port;
    public final List<String> pathSegments;
    public final String url;

    public HttpUrl(UrlBuilder builder, Authority authority) {
        percentDecode("", 0, 0, false);
        percentDecode("", 0, 0, false);
        this.host = builder.host;
        int i = builder.port;
        // -1 marks an unset port; e.g. scheme https with port -1 gives 443.
        this.port = i != -1 ? i : defaultPort(builder.scheme);
        this.pathSegments = percentDecodeAll(builder.pathSegments, false);
        this.url = builder.toString();
    }

    public static int defaultPort(String str) {
        if (str.equals("http")) {
            return 80;
        }
        if (str.equals("https")) {
            return 443;
        }
        return -1;
    }

    /**
     * Returns the range unchanged as a substring when it holds no '%' (and no '+' when
     * plusIsSpace); a buffer is built only when one of them is found.
     */
    public static String percentDecode(String encoded, int pos, int limit, boolean plusIsSpace) {
        int i = pos;
        while (i < limit) {
            char ch = encoded.charAt(i);
            if (ch != '%' && (ch != '+' || !plusIsSpace)) {
                i++;
                continue;
            }
            okio.Buffer out = new okio.Buffer();
            // Copies the prefix that needs no decoding, then decodes the rest one code point at a
            // time.
            out.writeUtf8(encoded, pos, i);
            int codePoint;
            for (; i < limit; i += Character.charCount(codePoint)) {
                codePoint = encoded.codePointAt(i);
                // A '%' needs two chars after it; "%41" becomes byte 65. A bad or short escape
                // falls through, and the '%' is kept as it is.
                if (codePoint == 37 && i + 2 < limit) {
                    int d1 = hexDigitToInt(encoded.charAt(i + 1));
                    int d2 = hexDigitToInt(encoded.charAt(i + 2));
                    if (d1 != -1 && d2 != -1) {
                        // Bytes are written raw, so an escaped multi-byte sequence such as %C3%A9
                        // is joined back into one character by readUtf8.
                        out.writeByte((d1 << 4) + d2);
                        // Skips the two hex digits; the loop step then moves past the '%'.
                        i = i + 2;
                        continue;
                    }
                } else if (codePoint == 43 && plusIsSpace) {
                    out.writeByte(32);
                    continue;
                }
                out.writeUtf8CodePoint(codePoint);
            }
            return out.readUtf8();
        }
        return encoded.substring(pos, limit);
    }

    public final List<String> percentDecodeAll(List<String> list, boolean plusIsSpace) {
        List<String> result = new ArrayList<>(list.size());
        for (String str : list) {
            result.add(str != null ? percentDecode(str, 0, str.length(), plusIsSpace) : null);
        }
        // Null entries stay null, and the returned list is read-only.
        return Collections.unmodifiableList(result);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        return (obj instanceof HttpUrl) && ((HttpUrl) obj).url.equals(this.url);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return this.url;
    }

    /**
     * E.g. '7' gives 7, 'c' gives 12 and 'F' gives 15; any other char gives -1.
     */
    public static int hexDigitToInt(char c) {
        if (c < '0' || c > '9') {
            if (c < 'a' || c > 'f') {
                if (c < 'A' || c > 'F') {
                    return -1;
                }
                return (c - 'A') + 10;
            }
            return (c - 'a') + 10;
        }
        return c - '0';
    }
}
