/*
 * Concrete GoogleApi subclass that passes context, API, options and settings straight to the
 * GoogleApi constructor and adds no behaviour.
 */
package app.auth.fallback;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class ApiHolderImpl<O extends Api.ApiOptions> extends GoogleApi<O> {
  public ApiHolderImpl(Context context, Api<O> api, O options, GoogleApi.Settings settings) {
    super(context, api, options, settings);
  }
}
