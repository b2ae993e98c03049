/*
 * Lazily created singleton pointing at a Firebase Storage bucket, with its working reference under
 * the "calbevex" child, that also makes sure two local directories exist. The static block sets
 * the events and feedback paths, builds the synchronized lazy holder, derives both directory paths
 * and only then calls getInstance, so construction reads paths already assigned. The constructor
 * calls ensureDirectories without deletion, so existing directory contents are kept.
 */
package app.backend;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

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
    public FirebaseStorage storage;


    @JvmField
    @NotNull
    public  static final String affixDirPath;
    @JvmField
    @NotNull
    public static final String filesDirPath;
    public StorageReference storageRef;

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


                if (deleteExisting) {

                    // All deletions finish before any creation, so when one path lies inside
                    // another, a later delete cannot remove a directory already recreated.
                    if (dir.exists()) FileUtils.instance.deleteRecursively(dir);

                }
            }

            pathArray = paths;
            count = paths.length;

            for(index = 0; index < count; ++index) {
                String path = pathArray[index];
                java.io.File directory = new java.io.File(path);

                if (!directory.exists()) {
                    // mkdirs also creates any missing parent directories.
                    directory.mkdirs();
                }
            }
        } catch (Exception e) {
            // Any exception ends the loops, so paths after the failing one are neither deleted nor
            // created.
            e.printStackTrace();
        }

    }



    @NotNull
    public static final StorageConfig getInstance() {
        return (StorageConfig)lazyInstance.getValue();
    }

    public StorageConfig() {
        String bucketUrl = "gs://app-bucket.example/";

        storage = FirebaseStorage.getInstance(bucketUrl);
        FirebaseStorage storageInstance = storage;
        Intrinsics.checkExpressionValueIsNotNull(storageInstance, "FirebaseStorage.getInsta\u2026app-bucket.example/\")");

        StorageReference rootRef = storage.getReference();
        Intrinsics.checkExpressionValueIsNotNull(rootRef, "mStorage.reference");

        storageRef = rootRef.child("calbevex");

        this.ensureDirectories(false, new String[]{filesDirPath,
                affixDirPath});
    }
    static {

        eventsPath = "/events";
        feedbackPath = "/feedback";

        lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SessionFactory.INSTANCE);
        StringBuilder builder = new StringBuilder();
        FeedbackLog feedbackLog = FeedbackLog.INSTANCE;
        // Built from FeedbackLog.persistentDirPath, the platform file separator and "affix".
        affixDirPath = StringHelper.appendTwoAndBuild(builder.append(FeedbackLog.persistentDirPath), File.separator, "affix");

        filesDirPath = FeedbackLog.feedbackDirPath;
        // Forces the lazy holder at class load; this must stay after both directory paths are
        // assigned, because construction hands them to ensureDirectories.
        INSTANCE = getInstance();
    }




}
