/*
 * A concrete RequestBase that adds nothing and passes both constructor arguments straight through.
 */
package app.auth.fallback;

public final class EmailRequestBase extends RequestBase {
    public EmailRequestBase(String apiKey, ClientSettings requestHandler) {
        super(apiKey, requestHandler);
    }
}
