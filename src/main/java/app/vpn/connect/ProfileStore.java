package app.vpn.connect;

import android.app.Application;
import android.os.Build;
import android.os.UserManager;

import java.io.File;

import app.intents.AppState;
import app.util.FeedbackLog;

import n1.a.d1;
import n1.a.l1_2;

import org.jetbrains.annotations.NotNull;

public final class ProfileStore {

    public static final ProfileStore Companion = null;
    /**
     * Created at class load inside the feedback directory. ProcessLauncher.start appends its start
     * lines here.
     */
    @NotNull
    public static final File logFile = new File(FeedbackLog.feedbackDir(), "secondTestLog.log");
    public l1_2 job;
    public ProcessLauncher launcher;
    public final File noBackupDir;
    public final File configFile;

    public ProfileStore() {
        Application application;
        // From API 24, while the user is still locked, the direct-boot application is used so its
        // storage is reachable before unlock. Older versions always use the normal application.
        if (Build.VERSION.SDK_INT >= 24) {
            AppState appState = AppState.INSTANCE;
            UserManager userManager = i1.i.c.b.c(appState.getApplication(), UserManager.class);
            if (userManager != null && !userManager.isUserUnlocked()) {
                application = appState.getDirectBootApplication();
            } else {
                application = AppState.INSTANCE.getApplication();
            }
        } else {
            application = AppState.INSTANCE.getApplication();
        }
        // Android backup leaves files in this directory out.
        this.noBackupDir = application.getNoBackupFilesDir();
        // configFile is only a path, and nothing here creates the file.
        this.configFile = new File(this.noBackupDir, "shadowsocks.conf");
    }

    public final void checkLocked(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        d1 globalScope = d1.g;
        n1.a.x dispatcher = n1.a.q0.a;
        j1.d.b.c.a.k2(globalScope, n1.a.t2.q.b.D(), null, new AwaitThenNotifyLambda(this, callback, null), 2, null);
    }
}
