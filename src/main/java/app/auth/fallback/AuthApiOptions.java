/*
 * Options for the auth Api that hold a required API key and an autoRefresh flag. Equality and
 * hashing use both fields, so two options objects match only when the key and the flag agree.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class AuthApiOptions implements Api.ApiOptions.HasOptions, Api.ApiOptions, Cloneable {
   public boolean autoRefresh;
   public final String apiKey;

   public AuthApiOptions(String apiKey, ApiClientBuilder builder) {
      // A null or empty key throws with this message. The builder argument is not stored.
      this.apiKey = Preconditions.checkNotEmpty(apiKey, "A valid API key must be provided");
   }

   @Override
   public final Object clone() {
      // The copy is rebuilt from the key alone, which is checked again for being non-empty.
      String key = Preconditions.checkNotEmpty(this.apiKey);
      return new AuthApiOptions(key, null);
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return true;
      } else if (!(other instanceof AuthApiOptions)) {
         return false;
      } else {
         AuthApiOptions options = (AuthApiOptions)other;
         if (Objects.equal(this.apiKey, options.apiKey)) {
            boolean autoRefresh = this.autoRefresh;
            if (autoRefresh == options.autoRefresh) {
               return result;
            }
         }

         result = false;
         return result;
      }
   }

   @Override
   public final int hashCode() {
      // autoRefresh true adds 0 and false adds 1, so one key gives two hashes that differ by one.
      return Objects.hashCode(this.apiKey) + (1 ^ (this.autoRefresh ? 1 : 0));
   }
}
