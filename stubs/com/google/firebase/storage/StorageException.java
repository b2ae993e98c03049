/*
 * Replacement for Cloud Storage for Firebase's StorageException (firebase-storage is not served):
 * why a local upload failed; the cause is the I/O error of the copy.
 */
package com.google.firebase.storage;

public final class StorageException extends Exception {
    /** The one code this replacement gives: the failure is not one of the service's own. */
    private static final int ERROR_UNKNOWN = -13000;

    StorageException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getErrorCode() {
        return ERROR_UNKNOWN;
    }
}
