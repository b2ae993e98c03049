/*
 * Passes an email and client settings to RequestBase and adds nothing else.
 */
package app.auth.fallback;

public final class ProviderOperation extends RequestBase {
  public ProviderOperation(
      String email, ClientSettings settings) {
    super(email, settings);
  }
}
