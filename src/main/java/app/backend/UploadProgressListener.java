package app.backend;

import j1.d.d.b0.m0;

/**
 * Has no fields, so one shared INSTANCE serves every registration.
 */
public final class UploadProgressListener<ProgressT> implements j1.d.d.b0.e<m0.a> {
    public static final UploadProgressListener INSTANCE;

    static {
        INSTANCE = new UploadProgressListener();
    }
}
