package app.vpn.connect;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.MainThread;

import app.process.CommandLine;

import com.calbevex.connect.utils.UtilsKt;

import java.io.IOException;
import java.util.List;

import n1.a.l1_2;
import n1.a.n1_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs external processes inside its own coroutine context, which is created once and shared by
 * every launch.
 */
public final class ProcessLauncher implements n1.a.e0 {
    public static final ConstructorMarker Companion = new ConstructorMarker(null);
    public static final kotlin.Lazy companionLazy = j1.d.b.c.a.m2(ProcessLauncherLazyInit.INSTANCE);
    public final kotlin.jvm.functions.Function2<IOException, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> onIoException;
    @NotNull
    public final kotlin.coroutines.CoroutineContext coroutineContext;

    /**
     * handler is kept for IOException reporting through an unchecked cast, so its type arguments
     * are not checked here.
     */
    public ProcessLauncher(@NotNull kotlin.jvm.functions.Function2<? super IOException, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> handler) {
        this.onIoException = (kotlin.jvm.functions.Function2<IOException, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (kotlin.jvm.functions.Function2) handler;
        n1.a.x dispatcher = n1.a.q0.a;
        this.coroutineContext = n1.a.t2.q.b.D().plus(new n1_2(null));
    }

    @MainThread
    public final void bindScope(@NotNull n1.a.e0 scope) {
        if (scope == null) {
            Intrinsics.checkNotNullParameter(null, "scope");
            throw null;
        }
        j1.d.b.c.a.B(this, null, 1);
        kotlin.coroutines.CoroutineContext.Element element = coroutineContext.get(l1_2.e_2);
        // If the context holds nothing under l1_2.e_2, this call throws.
        if (element == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        l1_2 baseJob = (l1_2) element;
        JobWatcher watcher = new JobWatcher(baseJob, null);
        j1.d.b.c.a.k2(scope, null, null, watcher, 3, null);
    }

    @MainThread
    public final void start(@NotNull List<String> commandList,
            @Nullable kotlin.jvm.functions.Function1<? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> onExit) {
        if (commandList == null) {
            Intrinsics.checkNotNullParameter(null, "cmd");
            throw null;
        }
        // commandList must be non-null and non-empty, because get(0) below throws on an empty
        // list.
        CommandLine.prepare(commandList);
        StringBuilder sb = new StringBuilder();
        sb.append("start process: ");
        sb.append((String) commandList.get(0));
        String message = sb.toString();
        ProfileStore companion = ProfileStore.Companion;
        // The first command element is written to ProfileStore.logFile before the process starts.
        UtilsKt.writeLogFile(message, ProfileStore.logFile);
        // The monitor is started before the task that watches it is launched.
        ProcessMonitor processMonitor = new ProcessMonitor(this, commandList);
        processMonitor.start();
        j1.d.b.c.a.k2(this, null, null, new ProcessMonitorTask(processMonitor, null, this, onExit), 3, null);
    }

    @Override
    @NotNull
    public kotlin.coroutines.CoroutineContext k() {
        return this.coroutineContext;
    }
}
