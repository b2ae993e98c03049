/*
 * Contract for the hosting connection service, kept by ServiceState as its bridge: scope binding,
 * config fetch, command building, reconnection, host resolution, and process and status control.
 * Methods taking a Continuation are Kotlin suspend functions in Java form and may return the
 * coroutine suspension marker instead of completing at once.
 */
package app.vpn.connect;

import java.net.InetAddress;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServiceContext {

    void bindScope(@NotNull kotlinx.coroutines.CoroutineScope scope);

    @Nullable
    Object fetchConfig(@NotNull kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    @NotNull
    ArrayList<String> buildCommand(@NotNull ArrayList<String> command);

    @Nullable
    Object reconnect(@NotNull kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    @NotNull
    ServiceState getController();

    @NotNull
    CountdownNotification getNotifier();

    @Nullable
    Object resolveHost(@NotNull String host, @NotNull kotlin.coroutines.Continuation<? super InetAddress[]> continuation);

    @Nullable
    ProfileSession getProcess();

    @Nullable
    String getLogTag();

    void stopProcess();

    void reset();

    void disconnect();

    void setTag(@Nullable String tag);

    void setStatus(boolean enabled, @Nullable String message);

    void startVpn();
}
