/*
 * Defines the shared Api descriptor. The key and the builder are assigned first in the static
 * block because the Api constructor at its end takes both.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.Api;

public abstract class AuthApiConstants {
   public static final Api.ClientKey<ApiClient> ApiClientKey;
   public static final Api.AbstractClientBuilder<ApiClient, AuthApiOptions> apiClientBuilder;
   public static final Api<AuthApiOptions> authApi;

   static {
      ApiClientKey = new Api.ClientKey<>();
      apiClientBuilder = new ApiClientBuilder();
      authApi = new Api<>("InternalFirebaseAuth.FIREBASE_AUTH_API", AuthApiConstants.apiClientBuilder, AuthApiConstants.ApiClientKey);
   }
}
