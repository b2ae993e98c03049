package app.auth.fallback;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;

/**
 * Represents an operation on the Firebase Auth SDK.
 */
public interface ApiCall<A extends Api.AnyClient, ResultT> {
  /**
   * Builds the task call that runs this operation against the client.
   */
  TaskApiCall<A, ResultT> buildCall();

  /**
   * Name of the operation, such as "signInAnonymously".
   */
  String getOperationName();
}
