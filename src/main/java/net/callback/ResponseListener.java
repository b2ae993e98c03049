/*
 * Has the same two methods as ResponseCallback but is a separate type, so an implementation of one
 * is not an instance of the other.
 */
package net.callback;

import app.net.masked.MaskedResponse;

/** Receives the outcome of an asynchronous request (same shape as ResponseCallback). */
public interface ResponseListener {
    void onSuccess(MaskedResponse response);

    void onFailure(MaskedResponse response);
}
