/*
 * Replacement for Cloud Storage for Firebase (firebase-storage is not served): uploads are copied
 * into a local folder instead of a bucket. The folder is named by the system property
 * "storage.dir" and is target/storage in the working directory when the property is not set; a
 * file uploaded to gs://<bucket>/<path> lands at <folder>/<bucket>/<path>.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public final class FirebaseStorage {
    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /** url is the bucket's gs:// address, e.g. gs://my-bucket/. */
    public static FirebaseStorage getInstance(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equalsIgnoreCase(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("Not a gs:// bucket URL: " + url);
        }
        return new FirebaseStorage(uri.getAuthority());
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("storage.dir", "target/storage"), bucket));
    }
}
