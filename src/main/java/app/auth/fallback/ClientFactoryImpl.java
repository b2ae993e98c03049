/*
 * Shared ClientFactory implementation, exposed as the INSTANCE singleton; it adds no members.
 */
package app.auth.fallback;

public final class ClientFactoryImpl implements ClientFactory {
  public static final ClientFactoryImpl INSTANCE = new ClientFactoryImpl();
}
