/*
 * Snapshot of a RequestBuilder's URL and headers; toString always prints the method as GET.
 */
package url.parse;

import app.text.StringHelper;

public final class Request {
    public final Headers headers;
    public final HttpUrl url;
    public final Object tag;

    public Request(RequestBuilder builder, Scope scope) {
        this.url = builder.url;
        HeaderBuilder headerBuilder = builder.headers;
        // Headers never reads its second argument, so null is passed.
        this.headers = new Headers(headerBuilder, null);
        // The tag points at the request itself, which toString treats as no tag and prints as
        // null.
        this.tag = this;
    }

    @Override // java.lang.Object
    public String toString() {
        Object tagRepresentation;
        StringBuilder result = StringHelper.concatThree("Request{method=", "GET", ", url=");
        result.append(this.url);
        result.append(", tag=");
        Object obj = this.tag;
        if (obj == this) {
            tagRepresentation = null;
        } else {
            tagRepresentation = obj;
        }
        result.append(tagRepresentation);
        result.append('}');
        return result.toString();
    }
}
