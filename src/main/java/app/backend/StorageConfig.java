package app.backend;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.io.File;
import java.io.UnsupportedEncodingException;

import app.text.StringHelper;
import app.util.FeedbackLog;
import app.util.FileUtils;

import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * Firebase storage configuration.
 */

public final class StorageConfig {
    public static final StorageConfig INSTANCE;
    @NotNull
    public static final kotlin.Lazy lazyInstance;
    @NotNull
    public  static  String eventsPath;
    @NotNull
    public static String feedbackPath;
    public j1.d.d.b0.b storage;


    @JvmField
    @NotNull
    public  static final String affixDirPath;
    @JvmField
    @NotNull
    public static final String filesDirPath;
    public j1.d.d.b0.j storageRef;

    /**
     * Ensures the given local directories exist, optionally deleting them first.
     */
    public final void ensureDirectories(boolean deleteExisting, @NotNull String[] paths) {
        try {
            String[] pathArray = paths;
            int count = paths.length;

            int index;
            for(index = 0; index < count; ++index) {
                String p = pathArray[index];
                java.io.File dir = new java.io.File(p);


                // All deletions finish before any directory is recreated, so a path nested inside
                // another is not removed after being made.
                if (deleteExisting) {

                    if (dir.exists()) FileUtils.instance.deleteRecursively(dir);

                }
            }

            pathArray = paths;
            count = paths.length;

            // mkdirs also creates missing parent directories.
            for(index = 0; index < count; ++index) {
                String path = pathArray[index];
                java.io.File directory = new java.io.File(path);

                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @NotNull
    public static final StorageConfig getInstance() {
        return (StorageConfig)lazyInstance.getValue();
    }

    public StorageConfig() {
        j1.d.d.g app = j1.d.d.g.c();
        Preconditions.checkArgument(true, "You must call FirebaseApp.initialize() first.");


        String bucketUrl = "gs://app-bucket.example/";


        Preconditions.checkArgument(true, "Null is not a valid value for the FirebaseApp.");
        Preconditions.checkArgument(true, "Null is not a valid value for the Firebase Storage URL.");
        if("gs://app-bucket.example/".toLowerCase().startsWith("gs://")) {

            try {
                storage = j1.d.d.b0.b.a(app, j1.d.d.b0.n0.h.b(bucketUrl));
            } catch (UnsupportedEncodingException e) {
                Log.e("FirebaseStorage", "Unable to parse url:" + bucketUrl, e);
                // The exception leaves the constructor, so no instance is produced for an
                // unparsable URL.
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }

            j1.d.d.b0.b storageInstance = storage;
            Intrinsics.checkExpressionValueIsNotNull(storageInstance, "FirebaseStorage.getInsta\u2026app-bucket.example/\")");
            storageInstance.d = 10000L;

            String bucketName = storage.c;
            // An empty bucket name means none is configured; construction stops here.
            if(TextUtils.isEmpty(bucketName)) {
                throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
            }

            // The root reference is built from the instance's own bucket name, so the match check
            // below is met.
            Uri rootUri = new Uri.Builder().scheme("gs").authority(storage.c).path("/").build();
            Preconditions.checkNotNull(rootUri, "uri must not be null");
            String currentBucket = storage.c;
            Preconditions.checkArgument(TextUtils.isEmpty(currentBucket) || rootUri.getAuthority().equalsIgnoreCase(currentBucket), "The supplied bucketname does not match the storage bucket of the current instance.");
            j1.d.d.b0.j rootRef = new j1.d.d.b0.j(rootUri, storage);
            Intrinsics.checkExpressionValueIsNotNull(rootRef, "mStorage.reference");

            // storageRef points at a fixed child folder of the bucket, not the root.
            storageRef =  rootRef.a("calbevex");

            // false keeps existing local files; only missing directories are created.
            this.ensureDirectories(false, new String[]{filesDirPath,
                    affixDirPath});

            return;
        } else {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
    }
    static {

        // INSTANCE stays null; access goes through lazyInstance and getInstance.
        INSTANCE = null;
        // eventsPath and feedbackPath are not final and can be reassigned after class load.
        eventsPath = "/events";
        feedbackPath = "/feedback";

        lazyInstance = j1.d.b.c.a.l2(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.instance);
        StringBuilder builder = new StringBuilder();
        FeedbackLog feedbackLog = FeedbackLog.INSTANCE;
        // Built from FeedbackLog.persistentDirPath, File.separator and "affix".
        affixDirPath = StringHelper.appendTwoAndBuild(builder.append(FeedbackLog.persistentDirPath), File.separator, "affix");

        filesDirPath = FeedbackLog.feedbackDirPath;
    }




}
