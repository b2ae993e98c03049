/*
 * Holds the file locations used for profile tests, along with the current launcher, job and
 * profile list. The constructor picks storage that can be opened even before the user unlocks the
 * device. checkLocked runs a coroutine on the main thread, passing it a callback that takes a
 * Boolean.
 */
package app.vpn.connect;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import java.io.File;

import app.intents.AppState;
import app.util.FeedbackLog;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public final class ProfileStore {

    public static final ProfileStore Companion = null;
    @NotNull
    public static final File logFile = new File(FeedbackLog.feedbackDir(), "secondTestLog.log");
    public Job job;
    public ProcessLauncher launcher;
    /** Profiles of the running test; startProcesses launches them again after a process error. */
    public java.util.List<app.intents.ServerProfile> profiles = new java.util.ArrayList<>();
    public final File noBackupDir;
    public final File configFile;

    public ProfileStore() {
        Context application;
        // On API 24 and later, only device-protected storage can be opened while the user is still
        // locked, so the context is switched to it; a missing UserManager falls back to the normal
        // application context.
        if (Build.VERSION.SDK_INT >= 24) {
            AppState appState = AppState.INSTANCE;
            UserManager userManager = androidx.core.content.ContextCompat.getSystemService(appState.getApplication(), UserManager.class);
            if (userManager != null && !userManager.isUserUnlocked()) {
                application = appState.getApplication().createDeviceProtectedStorageContext();
            } else {
                application = AppState.INSTANCE.getApplication();
            }
        } else {
            application = AppState.INSTANCE.getApplication();
        }
        this.noBackupDir = application.getNoBackupFilesDir();
        // The config file sits in the no-backup directory of whichever context was chosen, so its
        // path differs between the locked and unlocked cases.
        this.configFile = new File(this.noBackupDir, "shadowsocks.conf");
    }

    public final void checkLocked(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        // GlobalScope ties the coroutine to no component lifetime, so it keeps running even if
        // this store is dropped.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new AwaitThenNotifyLambda(this, callback, null));
    }
}
