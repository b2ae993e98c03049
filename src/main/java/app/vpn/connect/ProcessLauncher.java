/*
 * Coroutine scope on the main dispatcher that starts external processes and watches them. The
 * scope owns its own Job. start logs the command, hands it to a ProcessMonitor and launches a
 * ProcessMonitorTask in this scope with the exit callback. bindScope cancels this scope and hands
 * its Job to a JobWatcher running in the caller's scope. Both entry points are marked for the main
 * thread.
 */
package app.vpn.connect;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.MainThread;

import app.process.CommandLine;

import com.calbevex.connect.utils.UtilsKt;

import java.io.IOException;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProcessLauncher implements CoroutineScope {
    public static final ConstructorMarker Companion = new ConstructorMarker(null);
    public static final kotlin.Lazy companionLazy = kotlin.LazyKt.lazy(ProcessLauncherLazyInit.INSTANCE);
    public final kotlin.jvm.functions.Function1<IOException, kotlin.Unit> onIoException;
    @NotNull
    public final kotlin.coroutines.CoroutineContext coroutineContext;

    /**
     * The handler is kept for I/O failures. The context pairs the main dispatcher with a fresh Job
     * that has no parent, so cancelling this scope does not reach any outer coroutine.
     */
    public ProcessLauncher(@NotNull kotlin.jvm.functions.Function1<? super IOException, kotlin.Unit> handler) {
        this.onIoException = (kotlin.jvm.functions.Function1<IOException, kotlin.Unit>) (kotlin.jvm.functions.Function1) handler;
        this.coroutineContext = Dispatchers.getMain().plus(JobKt.Job(null));
    }

    @MainThread
    public final void bindScope(@NotNull CoroutineScope scope) {
        if (scope == null) {
            Intrinsics.checkNotNullParameter(null, "scope");
            throw null;
        }
        // Cancels this scope's Job and with it every coroutine launched here so far, including
        // running monitor tasks, before the Job is passed on.
        CoroutineScopeKt.cancel(this, null);
        kotlin.coroutines.CoroutineContext.Element element = coroutineContext.get(Job.Key);
        // If the context holds no Job, this call throws.
        if (element == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Job baseJob = (Job) element;
        // The watcher runs in the caller's scope, so its lifetime follows that scope rather than
        // this one.
        JobWatcher watcher = new JobWatcher(baseJob, null);
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, watcher);
    }

    @MainThread
    public final void start(@NotNull List<String> commandList,
            @Nullable kotlin.jvm.functions.Function1<? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> onExit) {
        if (commandList == null) {
            Intrinsics.checkNotNullParameter(null, "cmd");
            throw null;
        }
        CommandLine.prepare(commandList);
        StringBuilder sb = new StringBuilder();
        sb.append("start process: ");
        // The first element is logged as the program name; an empty list throws
        // IndexOutOfBoundsException here, before any process is started.
        sb.append((String) commandList.get(0));
        String message = sb.toString();
        ProfileStore companion = ProfileStore.Companion;
        UtilsKt.writeLogFile(message, ProfileStore.logFile);
        ProcessMonitor processMonitor = new ProcessMonitor(this, commandList);
        // The monitor is started before the coroutine that waits on it is launched.
        processMonitor.start();
        // The task runs in this scope with onExit, so cancelling this scope, as bindScope does,
        // cancels the task too.
        BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ProcessMonitorTask(processMonitor, null, this, onExit));
    }

    @Override
    @NotNull
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }
}
