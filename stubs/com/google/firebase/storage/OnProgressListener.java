/*
 * Replacement for Cloud Storage for Firebase's OnProgressListener (firebase-storage is not served):
 * told how far an UploadTask has got.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
