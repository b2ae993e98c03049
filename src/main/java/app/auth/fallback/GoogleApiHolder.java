/*
 * Holds a single GoogleApi instance, typed by AuthApiOptions, in a final field.
 */
package app.auth.fallback;

import com.google.android.gms.common.api.GoogleApi;

public final class GoogleApiHolder<O extends AuthApiOptions> {
  public final GoogleApi<O> api;

  public GoogleApiHolder (GoogleApi<O> api) {
    this.api = api;
  }
}
