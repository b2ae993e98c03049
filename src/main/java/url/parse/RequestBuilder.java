/*
 * Builds request headers by replacing any header with the same name, ignoring case, with a
 * validated name and value.
 */
package url.parse;

import java.util.Objects;

public class RequestBuilder {
    public HeaderBuilder headers;
    public HttpUrl url;

    public RequestBuilder() {
        this.headers = new HeaderBuilder();
    }

    /**
     * Name and value may only hold chars 0x20 to 0x7E, so a tab is rejected; a null name throws
     * NullPointerException and an empty one IllegalArgumentException. All checks run before the
     * list changes.
     */
    public RequestBuilder setHeader(String str, String str2) {
        HeaderBuilder headerBuilder = this.headers;
        Objects.requireNonNull(headerBuilder);
        if (str == null) {
            throw null;
        } else if (str.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        } else {
            int i = 0;
            int c = str.length();
            while (i < c) {
                char ch = str.charAt(i);
                if (ch <= 31 || ch >= 127) {
                    throw new IllegalArgumentException(String.format("Unexpected char %#04x at %d in header name: %s", new Object[]{Integer.valueOf(ch), Integer.valueOf(i), str}));
                }
                i++;
            }
            if (str2 == null) {
                throw new IllegalArgumentException("value == null");
            }
            int c2 = str2.length();
            for (int i2 = 0; i2 < c2; i2++) {
                char ch2 = str2.charAt(i2);
                if (ch2 <= 31 || ch2 >= 127) {
                    throw new IllegalArgumentException(String.format("Unexpected char %#04x at %d in header value: %s", new Object[]{Integer.valueOf(ch2), Integer.valueOf(i2), str2}));
                }
            }
            int i3 = 0;
            while (i3 < headerBuilder.namesAndValues.size()) {
                // Names sit at even indexes; after a name and its value are removed the index
                // steps back two, so the entry that moved into that slot is checked too. E.g.
                // Accept, x, Host, y with the name accept leaves Host, y, then appends the new
                // pair.
                if (str.equalsIgnoreCase(headerBuilder.namesAndValues.get(i3))) {
                    headerBuilder.namesAndValues.remove(i3);
                    headerBuilder.namesAndValues.remove(i3);
                    i3 -= 2;
                }
                i3 += 2;
            }
            headerBuilder.namesAndValues.add(str);
            // Only the value is trimmed; the name is stored as given.
            headerBuilder.namesAndValues.add(str2.trim());
            return this;
        }
    }
}
