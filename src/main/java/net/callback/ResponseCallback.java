/*
 * Success and failure both receive a MaskedResponse, so a failure handler can still inspect the
 * response.
 */
package net.callback;

import app.net.masked.MaskedResponse;

/** Receives the outcome of an asynchronous request made through HttpClient. */
public interface ResponseCallback {
    void onSuccess(MaskedResponse response);

    void onFailure(MaskedResponse response);
}
